/*
 * A lazily created singleton fed by the app's attach, create and configuration hooks. On attach it
 * loads assets/zq_config.properties and loads the plugin table once. It reads comma-separated
 * listener class names and an optional second Application class from the manifest meta-data and
 * creates them by reflection. Create and configuration changes then go first to that second
 * Application and then to the listeners in listed order. It also holds the game's IRequest for
 * SdkCommonObject results. onAppAttachBaseContext must run before the other calls, because it
 * fills the properties, the listeners and the second Application.
 */
package com.beldaza;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * SDK 的全局对象：读取 assets/zq_config.properties 中的配置，
 * 把 Application 的生命周期分发给 meta-data 中配置的代理，并持有游戏的结果回调
 */
public class MainApplication {
    private static final String TAG = "MainApplication";
    private static final String CONFIG = "zq_config.properties";
    private static final String ZQ_APPLICATION_PROXY_NAME = "ZQ_APPLICATION_PROXY_NAME";
    private static final String ZQ_APPLICATION_PROXY_OTHER_NAME = "ZQ_APPLICATION_PROXY_OTHER_NAME";
    /**
     * getInstance creates this on first use, with no locking.
     */
    private static MainApplication instance;

    private Properties properties;
    private final List<IApplicationListener> listeners = new ArrayList<IApplicationListener>();
    private Application otherApplication;
    private IRequest requestInstance;

    private MainApplication() {
    }

    public static MainApplication getInstance() {
        if (instance == null) {
            instance = new MainApplication();
        }
        return instance;
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        properties = loadAssetProperties(base, CONFIG);
        PluginFactory.getInstance().loadPluginInfo(base);
        Bundle metaData = PluginFactory.getInstance().getMetaData(base);
        // Clearing first keeps a repeated attach from adding each listener twice.
        listeners.clear();
        String names = metaData.getString(ZQ_APPLICATION_PROXY_NAME);
        if (names != null) {
            // Each name is trimmed, so "a.B, c.D" yields a.B and c.D. A class that fails to load,
            // construct or cast is logged and skipped while the rest still load.
            for (String name : names.split(",")) {
                try {
                    listeners.add((IApplicationListener) Class.forName(name.trim()).newInstance());
                } catch (Exception e) {
                    Log.e(TAG, "create application listener " + name + " failed", e);
                }
            }
        }
        // Reset so that a repeated attach with a failed or absent second Application leaves no
        // earlier one behind.
        otherApplication = null;
        String otherName = metaData.getString(ZQ_APPLICATION_PROXY_OTHER_NAME);
        if (otherName != null) {
            try {
                Application other = (Application) Class.forName(otherName).newInstance();
                // attachBaseContext is protected on ContextWrapper, so it is reached by
                // reflection; this gives the created Application the same base context before its
                // onCreate runs. otherApplication is set only after invoke succeeds, so any
                // failure leaves it null.
                Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                attach.setAccessible(true);
                attach.invoke(other, base);
                otherApplication = other;
            } catch (Exception e) {
                Log.e(TAG, "create application " + otherName + " failed", e);
            }
        }
        // Listeners are attached after the second Application, in configured order.
        for (IApplicationListener listener : listeners) {
            listener.onProxyAttachBaseContext(application, base);
        }
    }

    public void onAppCreate(Application application) {
        // Without an earlier attach, otherApplication is null and the listener list is empty, so
        // this does nothing.
        if (otherApplication != null) {
            otherApplication.onCreate();
        }
        for (IApplicationListener listener : listeners) {
            listener.onProxyCreate(application);
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        if (otherApplication != null) {
            otherApplication.onConfigurationChanged(newConfig);
        }
        for (IApplicationListener listener : listeners) {
            listener.onProxyConfigurationChanged(application, newConfig);
        }
    }

    /**
     * 代理的 Application 的 Resources，没有代理时返回 null
     */
    public Resources getAppResources(Context context) {
        return otherApplication == null ? null : otherApplication.getResources();
    }

    /**
     * 代理的 Application 的 SystemService，没有代理时返回 null
     */
    public Object getAppSystemService(Context context, String name) {
        return otherApplication == null ? null : otherApplication.getSystemService(name);
    }

    /**
     * 配置项，没有时返回 null
     */
    public String getPropertiesByKey(String key) {
        // Null only before onAppAttachBaseContext has run, because loadAssetProperties always
        // returns an object.
        return properties == null ? null : properties.getProperty(key);
    }

    public IRequest getRequestInstance() {
        return requestInstance;
    }

    public void setRequestInstance(IRequest requestInstance) {
        this.requestInstance = requestInstance;
    }

    /**
     * assets 中的 properties 文件，读取失败时为空
     */
    static Properties loadAssetProperties(Context context, String name) {
        // A missing or unreadable asset yields an empty Properties rather than null, so lookups
        // simply return null. Loading through a Reader decodes the file as UTF-8, not the
        // ISO-8859-1 used for byte streams.
        Properties loaded = new Properties();
        try {
            InputStream in = context.getAssets().open(name);
            loaded.load(new InputStreamReader(in, "UTF-8"));
            in.close();
        } catch (IOException e) {
            Log.e(TAG, "load " + name + " failed", e);
        }
        return loaded;
    }
}
