/*
 * Robolectric tests of GameSdkObject with the UCGameSdk class, whose pay result the tests set.
 * They cover init on activity creation, lifecycle calls, login and logout, role reporting, payment
 * through a loopback monitor server, and the exit dialog. Results are read back through codes()
 * and results, and channel calls through UCGameSdk log lines, so assertions rest on result codes
 * and logged parameters rather than on internal state. tearDown destroys the SDK, resets the
 * forced pay result and stops the monitor server, so the next test starts clean.
 */
package com.beldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.beldaza.models.PayData;
import com.beldaza.models.PlayerData;
import com.beldaza.sdk.GameSdkObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.uc.gamesdk.UCGameSdk;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Channel init and lifecycle, login, logout, role data, pay with the pay monitor, exit. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest extends TestSupport {
    private final Activity activity = activity();
    private final GameSdkObject sdk = new GameSdkObject();
    /**
     * Set by pay and stopped in tearDown; tests that pay more than once stop it themselves before
     * the next call binds the port again.
     */
    private HttpServer monitor;

    @After
    public void tearDown() {
        sdk.onDestroy();
        UCGameSdk.setPayResult(false);
        if (monitor != null) {
            monitor.stop(0);
        }
    }

    /**
     * Brings the SDK through init and then clears results, so later assertions see only the codes
     * from the step under test.
     */
    private void start() {
        sdk.onActivityCreate(activity);
        sdk.onCreate(null);
        idle();
        results.clear();
    }

    private PlayerData player() {
        PlayerData player = new PlayerData();
        player.setRoleId("r1");
        player.setRoleName("hero");
        player.setLevel(10);
        player.setServerNo("1");
        player.setServerName("s1");
        // Extra fields travel in the ex map, and roleCTime shows up as its own parameter in the
        // logged role data.
        player.getEx().put("roleCTime", "1700000000");
        return player;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void initGivesCodeOneAndDestroyUnregistersTheReceivers() {
        sdk.onActivityCreate(activity);
        sdk.onCreate(null);
        idle();
        // For a non-Unity engine, both creation calls report init code 1.
        assertEquals("1,1", codes());
        sdk.onStart();
        sdk.onPause();
        sdk.onGameFade();
        sdk.onGameResume();
        sdk.onResume();
        sdk.onStop();
        sdk.onDestroy();
        sdk.login();
        idle();
        // Unchanged after onDestroy: login yields no code once the receivers are unregistered.
        assertEquals("1,1", codes());
    }

    @Test
    public void unityInitsOnActivityCreateOnly() throws Exception {
        setting("engineName", "unity3d");
        sdk.onActivityCreate(activity);
        idle();
        sdk.onCreate(null);
        idle();
        // With engineName unity3d only onActivityCreate runs init, so there is a single code 1.
        assertEquals("1", codes());
    }

    @Test
    public void noNetworkShowsTheDialogWhoseSettingsRetryInitAndLoginBeforeInitGivesFive() throws Exception {
        setting("engineName", "unity3d");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        setting("CPID", "0");
        sdk.onActivityCreate(activity);
        // Dropping the network here, before idle, is what makes init report code 2.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        idle();
        assertEquals("2", codes());
        assertEquals("网络未连接,请设置网络", shadowOf(dialog()).getMessage().toString());
        sdk.login();
        idle();
        // Login before a successful init reports code 5 instead of opening a login.
        assertEquals("2,5", codes());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        setting("CPID", "20001");
        // Returning from the settings screen runs init again even with RESULT_CANCELED, and with
        // the network back it now reports 1.
        sdk.onActivityResult(settings.requestCode, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("2,5,1", codes());
    }

    @Test
    public void loginGivesTheSessionIdAndLogoutEightThenNine() throws Exception {
        start();
        sdk.login();
        idle();
        assertEquals(4, results.get(0).getInt("code"));
        // 36 characters, the length of a UUID in its usual hyphenated text form.
        assertEquals(36, results.get(0).getJSONObject("data").getString("sessionId").length());
        sdk.logout();
        idle();
        sdk.logout();
        idle();
        // A second logout, made while already logged out, gives 9 instead of 8.
        assertEquals("4,8,9", codes());
    }

    @Test
    public void roleDataIsKeptAndSubmitted() {
        start();
        PlayerData player = player();
        sdk.createRole(player);
        // createRole keeps the very same PlayerData object, so later changes to it are visible to
        // the SDK.
        assertSame(player, SdkCommonObject.getPlayerData(sdk));
        player.setLevel(11);
        sdk.userUpLevel(player);
        assertEquals("r1", sdk.getRoleId());
        // Each role call logs its own level once, while fields shared by both calls are logged
        // twice.
        assertEquals(1, logged("UCGameSdk", "roleLevel=11"));
        assertEquals(1, logged("UCGameSdk", "roleLevel=10"));
        assertEquals(2, logged("UCGameSdk", "roleCTime=1700000000"));
        assertEquals(2, logged("UCGameSdk", "roleName=hero"));
        assertEquals(2, logged("UCGameSdk", "zoneId=1"));
        assertEquals(2, logged("UCGameSdk", "zoneName=s1"));
        assertEquals(2, logged("UCGameSdk", "roleId=r1"));
    }

    /** Starts the monitor server answering the body with the status, and pays 6.00. */
    private List<String> pay(final int status, final String body) throws Exception {
        final List<String> asked = new ArrayList<String>();
        monitor = server(80, exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] bytes = body.getBytes("UTF-8");
            // A length of -1 tells HttpServer to send no body, which is used when the reply is
            // empty.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        start();
        sdk.enterGame(player());
        PayData payData = new PayData();
        payData.setMyOrderId("o1");
        // 600 in the smallest unit, which the channel receives as amount 6.00.
        payData.setProductRealPrice(600);
        payData.getEx().put("NoticeUrl", "http://127.0.0.1/notice");
        payData.getEx().put("UserId", "u1");
        payData.getEx().put("AccessKey", "k1");
        sdk.doPay(payData);
        SdkCommonObject common = sdk;
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // Waits until the SDK's loadingDialog field is null again, the sign that the monitor
        // request has finished, and then checks that the progress dialog is gone.
        await("monitor done", () -> common.loadingDialog == null);
        idle();
        assertFalse(progress.isShowing());
        return asked;
    }

    @Test
    public void monitorZeroGoesToTheChannelPayWhichPaysWhenTheTestSaysSo() throws Exception {
        UCGameSdk.setPayResult(true);
        List<String> asked = pay(200, "{\"status\":200,\"monitor\":0}");
        // The monitor query carries the server number, role id and level from the entered player,
        // plus the price 600.
        assertEquals("[/sdk/getPayMonitor/1001/277?serverNo=1&roleId=r1&level=10&money=600]", asked.toString());
        assertEquals(1, logged("UCGameSdk", "amount=6.00"));
        assertEquals(1, logged("UCGameSdk", "cpOrderId=o1"));
        assertEquals(1, logged("UCGameSdk", "notifyUrl=http://127.0.0.1/notice"));
        assertEquals(1, logged("UCGameSdk", "accountId=u1"));
        // The AccessKey extra reaches the channel as its sign parameter, just as UserId arrives as
        // accountId.
        assertEquals(1, logged("UCGameSdk", "sign=k1"));
        assertEquals("10", codes());
        assertEquals("o1", results.get(0).getJSONObject("data").getString("myOrderId"));
    }

    @Test
    public void monitorTwoOpensTheMonitorPage() throws Exception {
        // monitor 2 with a url opens the monitor page instead of the channel pay, with areaId
        // appended as a query parameter.
        pay(200, "{\"status\":200,\"monitor\":2,\"url\":\"https://example.org/m\",\"areaId\":\"a7\"}");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProtocolWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.org/m?areaId=a7", page.getStringExtra("ad_url"));
        assertEquals(0, logged("UCGameSdk", "pay"));
    }

    @Test
    public void monitorTwoWithoutAreaIdOrAFailingMonitorPaysThroughTheChannel() throws Exception {
        pay(200, "{\"status\":200,\"monitor\":2,\"url\":\"https://example.org/m\"}");
        // Each pay starts a new server on port 80, so the previous server is stopped first.
        monitor.stop(0);
        pay(200, "{\"status\":403}");
        monitor.stop(0);
        // A 403 status in the body and an HTTP 500 with no body both fall back to the channel pay,
        // as monitor 2 without areaId does.
        pay(500, "");
        assertEquals(3, logged("UCGameSdk", "cpOrderId=o1"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noGidPaysWithoutAskingTheMonitor() throws Exception {
        // An empty gid skips the monitor request entirely, even though the server would answer
        // monitor 2.
        setting("gid", "");
        assertEquals("[]", pay(200, "{\"status\":200,\"monitor\":2}").toString());
        assertEquals(1, logged("UCGameSdk", "cpOrderId=o1"));
    }

    @Test
    public void backKeyExitsWhenConfirmedAndToastsWhenCancelled() {
        start();
        sdk.onKeyBack();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("exit canceled", ShadowToast.getTextOfLatestToast());
        // Cancelling only shows a toast and reports no code.
        assertEquals("", codes());
        sdk.onKeyBack();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming reports exit code 12.
        assertEquals("12", codes());
    }

    @Test
    public void defaultExitDialogExitsOrCloses() {
        // The base SdkCommonObject uses its own default exit dialog, where cancel just closes it.
        SdkCommonObject common = new SdkCommonObject();
        common.onActivityCreate(activity);
        common.onKeyBack();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog().isShowing());
        assertEquals("", codes());
        common.onKeyBack();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("12", codes());
    }
}
