/*
 * Delays Bugly crash reporting until the user has agreed. onCreate starts a Timer that checks once
 * per second, beginning immediately, whether the protocol_sp preference SP_PROTOCOL_KEY equals 1
 * or the isUseGamePermission property is true. The first check that passes initializes CrashReport
 * and stops the timer. When the class is used as a proxy listener, onProxyCreate instead
 * initializes Bugly at once with no consent check.
 */
package com.beldaza.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import com.beldaza.IApplicationListener;
import com.beldaza.MainApplication;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Timer;
import java.util.TimerTask;

public class BuglyApplication extends Application implements IApplicationListener {

    private static final String TAG = BuglyApplication.class.getSimpleName();
    private Timer protocolTimer;
    private TimerTask protocolTask;
    private SharedPreferences protocol_sp;

    @Override
    public void onCreate() {
        super.onCreate();

        protocol_sp = getApplicationContext().getSharedPreferences("protocol_sp",MODE_PRIVATE);
        protocolTimer = new Timer();
        protocolTask = new TimerTask() {
            @Override
            public void run() {
                // Re-read on every tick, so an agreement saved after startup is picked up within
                // about a second. The value is 0 when the key was never written.
                int isAgree = protocol_sp.getInt("SP_PROTOCOL_KEY", 0);
                boolean isUseGamePermission = Boolean.parseBoolean(MainApplication.getInstance().getPropertiesByKey("isUseGamePermission"));

                if(isAgree == 1 || isUseGamePermission) {
                    Log.d(TAG,"bugly init");
                    //bugly初始化
                    CrashReport.initCrashReport(getApplicationContext());
                    // Cancelling both the timer and the task ends the polling, so CrashReport is
                    // initialized only once per onCreate.
                    if(protocolTimer != null) {
                        protocolTimer.cancel();
                        protocolTimer = null;
                        cancel();
                        protocolTask = null;
                    }
                }
            }
        };
        protocolTimer.schedule(protocolTask,0,1000);

    }

    @Override
    public void onProxyCreate(Application application) {
        // bugly初始化
        CrashReport.initCrashReport(application.getApplicationContext());
    }

    @Override
    public void onProxyAttachBaseContext(Application application, Context base) {

    }

    @Override
    public void onProxyConfigurationChanged(Application application, Configuration newConfig) {

    }
}
