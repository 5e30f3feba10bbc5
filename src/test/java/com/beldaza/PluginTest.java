/*
 * Robolectric tests of the plugin wrappers: feedback and Reyun calls reaching their configured
 * plugins, internal analytics posting Base64 JSON to a loopback HTTPS stats server, the
 * empty-reply callback of the error upload, the crash report kept in preferences until an upload
 * succeeds, and push registration and tags. A self-signed key pair made with keytool backs both
 * the server and the JVM's default HTTPS socket factory, so the code under test connects without
 * changes. The server records each request path with its decoded body in posted and answers with
 * reply.
 */
package com.beldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.beldaza.plugin.ZQBFeedback;
import com.beldaza.plugin.ZQBHWReyunAnalytics;
import com.beldaza.plugin.ZQBInternalAnalytics;
import com.beldaza.sdk.XGPush;
import com.beldaza.utils.ZQBugUtils;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Feedback, Reyun analytics, internal analytics, push and the crash report of the app start.
 * Conscrypt is off so that the JDK's own TLS talks to the loopback stats server.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PluginTest extends TestSupport {
    /** What the stats server got: path to decoded body. */
    static final Map<String, String> posted = new ConcurrentHashMap<String, String>();
    /**
     * Written on the test thread and read on the server's thread, hence volatile; an empty value
     * makes the server send no body.
     */
    static volatile String reply = "";
    private static HttpsServer stats;

    /** A self-signed loopback stats server that this test's own call trusts. */
    @BeforeClass
    public static void startStatsServer() throws Exception {
        File store = new File("target/stats.p12");
        // Deleting first lets keytool create a fresh key pair instead of failing on an alias that
        // already exists.
        store.delete();
        // Runs the JDK's keytool to create an RSA key pair and a self-signed certificate in a
        // PKCS12 store; a non-zero exit fails the setup.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "stats",
                "-keyalg", "RSA", "-dname", "CN=stats.example", "-ext", "SAN=dns:stats.example", "-validity", "2")
                .inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(store), "changeit".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store serves as the trust store, so the client trusts only the entries of this
        // store.
        trust.init(keys);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        // Replacing the JVM-wide default socket factory makes every HttpsURLConnection created
        // afterwards use this trust.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        // Listens on the default HTTPS port on loopback.
        stats = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        stats.setHttpsConfigurator(new HttpsConfigurator(ssl));
        stats.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            byte[] body = in.readAllBytes();
            // Bodies arrive Base64-encoded; decoding them here lets tests compare plain JSON,
            // keyed by path.
            posted.put(exchange.getRequestURI().getPath(), new String(Base64.decode(body, Base64.DEFAULT), "UTF-8"));
            byte[] answer = reply.getBytes("UTF-8");
            // -1 means no body at all for an empty reply, which is what the error-upload callback
            // waits for.
            exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        stats.start();
    }

    @AfterClass
    public static void stopStatsServer() {
        stats.stop(0);
    }

    @Test
    public void feedbackCallsReachTheConfiguredPlugin() {
        assertNull(PluginFactory.getInstance().initPlugin(3));
        ZQBFeedback.getInstance().init();
        assertTrue(ZQBFeedback.getInstance().isSupport("openFeedback"));
        ZQBFeedback.getInstance().openFeedback();
        List<ShadowLog.LogItem> received = ShadowLog.getLogsForTag("FeedbackPlugin");
        // The plugin logs each call under its tag, and the last entry must be this call.
        assertEquals("openFeedback", received.get(received.size() - 1).msg);
    }

    @Test
    public void reyunCallsReachTheConfiguredPluginWithTheirArguments() {
        ZQBHWReyunAnalytics reyun = ZQBHWReyunAnalytics.getInstance();
        reyun.init();
        assertTrue(reyun.isSupport("register"));
        reyun.register("key", "dev", "ch", "cu", "android", "15");
        reyun.login("acc", 2, "s1", "p1", "t", "m");
        reyun.setPaymentStart("tx", "pt", "CNY", 6.0f, 60.0f, "gem", 1, "s1", "p1", "ex");
        reyun.setPayment("tx", "pt", "CNY", 6.0f, 60.0f, "gem", 1, 3, "s1", "p1", "ex");
        reyun.exitSdk();
        // The float arguments print as 6.0 and 60.0, showing each value passed through unchanged
        // and in order.
        assertEquals(1, logged("ReyunAnalyticsPlugin", "register [key, dev, ch, cu, android, 15]"));
        assertEquals(1, logged("ReyunAnalyticsPlugin", "login [acc, 2, s1, p1, t, m]"));
        assertEquals(1, logged("ReyunAnalyticsPlugin", "setPaymentStart [tx, pt, CNY, 6.0, 60.0, gem, 1, s1, p1, ex]"));
        assertEquals(1, logged("ReyunAnalyticsPlugin", "setPayment [tx, pt, CNY, 6.0, 60.0, gem, 1, 3, s1, p1, ex]"));
        assertEquals(1, logged("ReyunAnalyticsPlugin", "exitSdk"));
    }

    @Test
    public void analyticsEventsArePostedAsBase64Json() throws Exception {
        posted.clear();
        ZQBInternalAnalytics analytics = ZQBInternalAnalytics.getInstance();
        analytics.activation("{\"e\":1}");
        analytics.login("{\"e\":2}");
        analytics.createRole("{\"e\":3}");
        analytics.pay("{\"e\":4}");
        analytics.uploadCustomData("{\"e\":5}");
        analytics.loginRole("{\"e\":6}");
        analytics.AppletLogin("{\"e\":7}");
        // The posts happen off the test thread, so the test waits until all seven paths are
        // recorded.
        await("seven posts", () -> posted.size() == 7);
        // A TreeMap sorts the entries by path for a stable string, and each event method posts to
        // its own path.
        assertEquals("{/AppletLogin={\"e\":7}, /SdkUserDefine={\"e\":5}, /ZqActivation={\"e\":1}, /ZqCreateRole={\"e\":3}, "
                + "/ZqLogin={\"e\":2}, /ZqPay={\"e\":4}, /ZqRoleLogin={\"e\":6}}", new TreeMap<String, String>(posted).toString());
    }

    @Test
    public void reportingOffDropsEvents() throws Exception {
        posted.clear();
        setting("ZQBInternalAnalyticsIsReport", "false");
        ZQBInternalAnalytics.getInstance().login("{}");
        // Gives any post time to arrive, so the empty map shows the event was dropped rather than
        // late.
        Thread.sleep(1000);
        assertTrue(posted.isEmpty());
    }

    @Test
    public void errorCallbackRunsOnlyOnAnEmptyReply() throws Exception {
        final AtomicBoolean called = new AtomicBoolean();
        posted.clear();
        // A non-empty reply must not run the callback, and the pause lets a callback that did run
        // show up before the check.
        reply = "busy";
        ZQBInternalAnalytics.getInstance().uploadErrorData("{}", () -> called.set(true));
        await("posted", () -> posted.containsKey("/SdkError"));
        Thread.sleep(300);
        assertFalse(called.get());
        reply = "";
        ZQBInternalAnalytics.getInstance().uploadErrorData("{}", () -> called.set(true));
        await("callback", called::get);
    }

    @Test
    public void crashReportIsKeptUntilTheServerTakesIt() throws Exception {
        posted.clear();
        reply = "busy";
        // nothing to hand the crash on to afterwards: the test runner's own handler would end the run
        Thread.setDefaultUncaughtExceptionHandler(null);
        ZQBugUtils bugs = ZQBugUtils.getInstance();
        bugs.init(app);
        // Calling the handler directly, with no previous handler, records and uploads the report
        // without ending the test.
        bugs.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        await("report posted", () -> posted.getOrDefault("/SdkError", "").contains("boom"));
        Thread.sleep(300);
        android.content.SharedPreferences kept = app.getSharedPreferences("zq_bug_sp", Context.MODE_PRIVATE);
        // The server answered busy, so the callback did not run and the report stays stored.
        assertTrue(kept.getString("SP_ERROR_KEY", "").contains("boom"));
        reply = "";
        // A second init finds the kept report and uploads it again, and this time the empty reply
        // clears it.
        bugs.init(app);
        await("report taken", () -> !kept.contains("SP_ERROR_KEY"));
    }

    @Test
    public void pushRegistersAtOnceAndReportsTags() throws Exception {
        XGPush push = new XGPush(activity());
        // Registration happens in the constructor, before any other call.
        assertEquals(1, logged("TPush", "注册成功"));
        push.addTags(new String[]{"vip"});
        push.removeTags(new String[]{"vip"});
        // Adding a tag reports 27 and removing one reports 14.
        assertEquals("27,14", codes());
        assertEquals("add tag success", results.get(0).getString("msg"));
        push.appendAccount("acc");
        assertEquals(1, logged("XGPushManager", "appendAccount acc"));
        push.stopPush();
        assertEquals(1, logged("XGPushSDK", "unregisterPush sucess"));
    }
}
