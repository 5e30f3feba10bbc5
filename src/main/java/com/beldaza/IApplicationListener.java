/*
 * MainApplication forwards these calls to each configured listener: attach during
 * onAppAttachBaseContext, then create and configuration changes from the matching app calls.
 */
package com.beldaza;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application 代理监听，在 AndroidManifest.xml 的 meta-data ZQ_APPLICATION_PROXY_NAME 中配置实现类(多个以逗号分隔)
 */
public interface IApplicationListener {

    void onProxyCreate(Application application);

    void onProxyAttachBaseContext(Application application, Context base);

    void onProxyConfigurationChanged(Application application, Configuration newConfig);
}
