/*
 * A lazily created singleton that maps plugin type numbers to class names read from
 * assets/zq_plugin_config.properties and creates instances by reflection. loadPluginInfo must run
 * first (MainApplication calls it on attach); until then initPlugin returns null for every type.
 * getMetaData supplies MainApplication with the application's manifest meta-data.
 */
package com.beldaza;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Properties;

/**
 * 插件工厂：assets/zq_plugin_config.properties 中每行为 "插件类型=插件实现类"
 */
public class PluginFactory {
    private static final String TAG = "PluginFactory";
    private static final String PLUGIN_CONFIG = "zq_plugin_config.properties";
    private static PluginFactory instance;
    private Properties pluginInfo;

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * 读取插件配置，只读取一次
     */
    public void loadPluginInfo(Context context) {
        // Only the first call loads; later calls keep the table even when given another context.
        if (pluginInfo != null) {
            return;
        }
        pluginInfo = MainApplication.loadAssetProperties(context, PLUGIN_CONFIG);
    }

    /**
     * Application 的 meta-data，没有配置时返回空的 Bundle
     */
    public Bundle getMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                return metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    /**
     * 创建配置中该类型的插件，没有配置或创建失败时返回 null
     */
    public Object initPlugin(int type) {
        // The type is looked up as its decimal string, so type 7 reads the key "7".
        String className = pluginInfo == null ? null : pluginInfo.getProperty(String.valueOf(type));
        if (className == null) {
            Log.e(TAG, "no plugin of type " + type);
            return null;
        }
        try {
            // Each call creates a fresh instance through the no-argument constructor; any failure
            // is logged and returns null.
            return Class.forName(className.trim()).newInstance();
        } catch (Exception e) {
            Log.e(TAG, "init plugin " + className + " failed", e);
            return null;
        }
    }
}
