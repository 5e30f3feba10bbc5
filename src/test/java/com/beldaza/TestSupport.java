/*
 * Captures each JSON result the game hands its request instance and gives tests helpers for
 * settings, the main looper, log counts and loopback HTTP servers. Construct it before the code
 * under test reports, since the constructor installs the capturing IRequest. await idles the main
 * looper between checks, because callbacks posted there run only when a test idles it.
 */
package com.beldaza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** Shared test helpers: the game's results, settings overrides, the looper, loopback servers. */
class TestSupport {
    /**
     * Copy-on-write, so codes() iterates a fixed snapshot even if another thread adds a result
     * meanwhile.
     */
    final List<JSONObject> results = new CopyOnWriteArrayList<JSONObject>();
    final Application app = RuntimeEnvironment.getApplication();

    TestSupport() {
        // Bugly reports to this machine only
        CrashReport.setServerUrl("http://127.0.0.1:9/");
        MainApplication.getInstance().setRequestInstance(new IRequest() {
            @Override
            public void onRequest(String method, String jsonData) {
                try {
                    // Only the JSON body is kept and the method name is dropped; unparseable JSON
                    // is rethrown unchecked.
                    results.add(new JSONObject(jsonData));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** The codes the game has received so far. */
    String codes() {
        StringBuilder codes = new StringBuilder();
        for (JSONObject result : results) {
            // Results with codes 0 then 1 give "0,1"; a result with no numeric code counts as 0,
            // and no results give an empty string.
            codes.append(codes.length() == 0 ? "" : ",").append(result.optInt("code"));
        }
        return codes.toString();
    }

    static void setting(String key, String value) throws Exception {
        // Reflection reaches the private properties field of the instance that getInstance()
        // returns.
        Field field = MainApplication.class.getDeclaredField("properties");
        field.setAccessible(true);
        ((Properties) field.get(MainApplication.getInstance())).setProperty(key, value);
    }

    static void idle() {
        // Runs everything posted, or delayed up to three seconds ahead, on the paused main looper.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
    }

    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** How many lines of that tag hold the text. */
    static int logged(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Counts matching lines, not occurrences, so a message holding the text twice adds 1;
            // null messages are skipped.
            count += item.msg != null && item.msg.contains(text) ? 1 : 0;
        }
        return count;
    }

    /** Waits up to five seconds, on the main looper too, for the condition. */
    static void await(String what, Condition condition) throws Exception {
        // At most 50 rounds of a 100 ms sleep then an idle, about five seconds; the assert below
        // re-checks the condition once more.
        for (int i = 0; i < 50 && !condition.met(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, condition.met());
    }

    interface Condition {
        boolean met() throws Exception;
    }

    static HttpServer server(int port, HttpHandler handler) throws Exception {
        // Backlog 0 means the system default; handlers run on a thread the server starts, and the
        // caller must stop it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }
}
