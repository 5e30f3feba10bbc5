/*
 * Application base that forwards each lifecycle callback to the MainApplication singleton and then
 * to BuglyApplication. It can serve as the app's Application directly. A game's own Application
 * can instead call the onInit methods from its matching callbacks; then onInitAttachBaseContext
 * must run first, because onInitCreate reads the context saved there. getSystemService and
 * getResources prefer values from MainApplication when proxy mode is on, which depends on the
 * PlatformId property and the plugin meta-data.
 */
package com.beldaza;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.beldaza.sdk.BuglyApplication;
import com.beldaza.utils.ZQBugUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 游戏中自定义Application 继承 SdkMainApplication 需要在AndroidManifest.xml 中指定 name 属性为游戏自身的 Application.
 * 在 onCreate() 中调用 MainApplication 相同名称的函数进行SDK初始化
 *
 * 注意：游戏自定义的 Application 中必须首先调用父类同名函数进行MainApplication初始化，调用完毕后可进行其他初始化操作
 *
 */
public class SdkMainApplication extends BuglyApplication {
    private static final String TAG = "SdkMainApplication";

    private Context mContext = null;

    // ==================== Default Part
    @Override
    public void onCreate() {


        Log.d(TAG, "onCreate");
        // ZQBugUtils and MainApplication are set up before super.onCreate, so BuglyApplication's
        // own setup runs after them.
        ZQBugUtils.getInstance().init(getApplicationContext());
        MainApplication.getInstance().onAppCreate(this);
        try {
            // The class is loaded by reflection, so startup continues when that library is absent.
            // Each failure is only printed.
            Class idSupplierImplClass = Class.forName("com.bun.miitmdid.core.JLibrary");
            Method initEntryMethod = idSupplierImplClass.getMethod("InitEntry", Context.class);
            initEntryMethod.invoke(null, this);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        super.onCreate();




    }

    @Override
    public void attachBaseContext(Context base) {
        // MultiDex is installed before the forwarded call, so classes in secondary dex files can
        // already load during it.
        MultiDex.install(base);
        Log.d(TAG, "attachBaseContext");
        MainApplication.getInstance().onAppAttachBaseContext(this, base);

        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
        MainApplication.getInstance().onAppConfigurationChanged(this, newConfig);

        super.onConfigurationChanged(newConfig);
    }

    /********************** 初始化各自 Application 的入口函数    **********************/

    /**
     * 需要在 Application 的 onCreate() 中调用该函数
     */
    public void onInitCreate(Application application) {
        Log.d(TAG, "onCreate");
        // mContext is set only in onInitAttachBaseContext. If that was not called earlier, null is
        // passed here.
        ZQBugUtils.getInstance().init(mContext);
        MainApplication.getInstance().onAppCreate(application);

        // This runs this object's inherited onCreate, not the one on the application that was
        // passed in.
        super.onCreate();
    }

    /**
     * 需要在 Application 的 attachBaseContext() 中调用该函数
     */
    public void onInitAttachBaseContext(Application application, Context base) {
        // Saves the base context so onInitCreate can give it to ZQBugUtils.
        mContext = base;
        MultiDex.install(base);
        Log.d(TAG, "attachBaseContext");
        MainApplication.getInstance().onAppAttachBaseContext(application, base);

        super.attachBaseContext(base);
    }

    /**
     * 需要在 Application 的 onConfigurationChanged() 中调用该函数
     */
    public void onInitConfigurationChanged(Application application, Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
        MainApplication.getInstance().onAppConfigurationChanged(application, newConfig);

        super.onConfigurationChanged(newConfig);
    }

    /**
     * 代理模式下优先返回 MainApplication 提供的 SystemService
     */
    @Override
    public Object getSystemService(String name) {
        if(isOtherProxy()) {
            // A null result from MainApplication falls back to the normal system service. A
            // non-null result is fetched a second time and returned.
            return MainApplication.getInstance().getAppSystemService(this, name) == null ? super.getSystemService(name)
                    : MainApplication.getInstance().getAppSystemService(this, name);
        } else {
            return super.getSystemService(name);
        }
    }
    /**
     * 代理模式下优先返回 MainApplication 提供的 Resources
     */
    @Override
    public Resources getResources() {
        Log.d(TAG, "getResources");
        if(isOtherProxy()) {
            return MainApplication.getInstance().getAppResources(this) == null ? super.getResources()
                    : MainApplication.getInstance().getAppResources(this);
        } else {
            return super.getResources();
        }
    }

    /**
     * 是否使用其他Application使用代理模式
     */
    private boolean isOtherProxy() {
        // Proxy mode is possible only when PlatformId is missing or equals 277. Plugin info is
        // then reloaded on every call, including each getResources. The mode is on when the
        // meta-data contains the proxy key, whatever its value.
        String platformId = MainApplication.getInstance().getPropertiesByKey("PlatformId");
        if(platformId == null || "277".equals(platformId)) {
            PluginFactory.getInstance().loadPluginInfo(this);
            metaData = PluginFactory.getInstance().getMetaData(this);
            if (metaData.containsKey(ZQ_APPLICATION_PROXY_OTHER_NAME)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Filled on each proxy check and read only inside isOtherProxy.
     */
    private Bundle metaData;

    private static final String ZQ_APPLICATION_PROXY_OTHER_NAME = "ZQ_APPLICATION_PROXY_OTHER_NAME";

}
