/*
 * Robolectric tests of app start-up: settings are loaded, the crash handler is installed, and the
 * crash-report library starts only after stored consent or with the game-permission setting.
 * Further tests drive SdkMainApplication from a game's own Application, pass lifecycle calls to
 * listeners named in manifest meta-data, and let another named Application answer system services
 * and resources.
 */
package com.beldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.beldaza.sdk.BuglyApplication;
import com.beldaza.utils.ZQBugUtils;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app start, a game's own Application, proxy listeners, another Application as proxy. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends TestSupport {

    @Before
    public void buglyNotStarted() {
        // Clears the library's context so each test starts with the library not started, and a
        // non-null CrashReport.getContext() can signal a later start.
        CrashReport.setContext(null);
    }

    private void agree() {
        // Stores consent value 1 under the key that start-up reads; SplashTest shows that agreeing
        // stores the same value.
        app.getSharedPreferences("protocol_sp", Context.MODE_PRIVATE).edit().putInt("SP_PROTOCOL_KEY", 1).commit();
    }

    @Test
    public void appStartLoadsSettingsAndStartsBuglyOnlyAfterConsent() throws Exception {
        assertTrue(app instanceof SdkMainApplication);
        assertEquals("30001", MainApplication.getInstance().getPropertiesByKey("GameId"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ZQBugUtils);
        // Gives any start attempt time to happen, so the zero count below shows that nothing
        // started before consent.
        Thread.sleep(1500);
        assertEquals(0, logged("BuglyApplication", "bugly init"));
        agree();
        // Consent is written after start-up, so the start must come from code that keeps checking
        // the stored value.
        await("bugly started", () -> CrashReport.getContext() != null);
        assertEquals(1, logged("BuglyApplication", "bugly init"));
    }

    @Test
    public void gamePermissionSettingStartsBuglyWithoutConsent() throws Exception {
        // With this setting the library starts without any stored consent value.
        setting("isUseGamePermission", "true");
        await("bugly started", () -> logged("BuglyApplication", "bugly init") >= 1);
    }

    @Test
    public void gameApplicationStartsTheSdkThroughOnInitCalls() throws Exception {
        agree();
        SdkMainApplication sdk = new SdkMainApplication();
        sdk.onInitAttachBaseContext(app, app.getBaseContext());
        sdk.onInitCreate(app);
        sdk.onInitConfigurationChanged(app, new Configuration());
        assertEquals("30001", MainApplication.getInstance().getPropertiesByKey("GameId"));
        // the game's Application polls as well as the app itself
        await("bugly started by both", () -> logged("BuglyApplication", "bugly init") == 2);
    }

    static final List<String> calls = new ArrayList<String>();

    public static class RecordingListener implements IApplicationListener {
        @Override
        public void onProxyCreate(Application application) {
            calls.add("create");
        }

        @Override
        public void onProxyAttachBaseContext(Application application, Context base) {
            calls.add("attach");
        }

        @Override
        public void onProxyConfigurationChanged(Application application, Configuration newConfig) {
            calls.add("configuration");
        }
    }

    private Bundle metaData() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void proxyListenersFromMetaDataGetTheApplicationCalls() {
        calls.clear();
        // Two comma-separated listeners: the recording one and BuglyApplication, which must also
        // get the calls because the library ends up holding app.
        metaData().putString("ZQ_APPLICATION_PROXY_NAME", RecordingListener.class.getName() + "," + BuglyApplication.class.getName());
        MainApplication.getInstance().onAppAttachBaseContext(app, app.getBaseContext());
        MainApplication.getInstance().onAppCreate(app);
        MainApplication.getInstance().onAppConfigurationChanged(app, new Configuration());
        // The order follows the order of the three method calls, not the order of the names in the
        // meta-data.
        assertEquals("[attach, create, configuration]", calls.toString());
        assertSame(app, CrashReport.getContext());
    }

    public static class OtherApplication extends Application {
        final Resources resources = new Resources(getClass().getClassLoader()) {
        };

        @Override
        public Resources getResources() {
            return resources;
        }

        @Override
        public Object getSystemService(String name) {
            return "other:" + name;
        }
    }

    @Test
    public void anotherApplicationServesResourcesAndServicesOnlyFor277() throws Exception {
        // Before the proxy is named, the app's own services come back, never the String that this
        // class returns.
        assertFalse(app.getSystemService("x") instanceof String);
        metaData().putString("ZQ_APPLICATION_PROXY_OTHER_NAME", OtherApplication.class.getName());
        MainApplication.getInstance().onAppAttachBaseContext(app, app.getBaseContext());
        assertEquals("other:x", app.getSystemService("x"));
        // getAppResources hands out the same object that app.getResources() now returns.
        assertSame(MainApplication.getInstance().getAppResources(app), app.getResources());
        // Changing PlatformId to 100 turns the forwarding off again without a new attach call.
        setting("PlatformId", "100");
        assertFalse(app.getSystemService("x") instanceof String);
    }
}
