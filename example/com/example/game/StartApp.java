/*
 * Drives the app end to end in one Robolectric test. It builds the splash activity and agrees to
 * its dialog. It builds the permission activity from the intent the splash started and grants
 * every requested permission. It then builds GameActivity from the next started intent and calls
 * login, enterGame, doPay, logout and back through its SDK. Between steps the main looper is
 * advanced, so posted UI work and delayed tasks run. main runs the test through JUnit, prints each
 * failure trace and exits with 0 on success or 1 otherwise.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.beldaza.R;
import com.beldaza.SplashActivity;
import com.beldaza.models.PayData;
import com.beldaza.models.PlayerData;
import com.beldaza.permissions.PermissionActivity;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/**
 * The start: runs the app under Robolectric the way a user does, from the launcher's SplashActivity
 * through the consent dialog and the permission request into the example GameActivity, then plays
 * init, login, role data, pay, logout and back/exit; the game prints each result it receives.
 * Run with: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Points crash reporting at the loopback address on the discard port, so any upload during
        // the run stays on the local machine.
        CrashReport.setServerUrl("http://127.0.0.1:9/");
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("app: " + app.getClass().getName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        step("splash fades in");
        System.out.println("consent dialog: agree");
        // The dialog must already be showing here, because getLatestDialog returns null when no
        // dialog has been shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_okBtn).performClick();
        step("");

        // getNextStartedActivity takes the oldest intent the splash started, so the permission
        // request must come before GameActivity's launch.
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        System.out.println("permissions granted by the user");
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // new int[n] is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // permission reads as granted; for example, two permissions give {0, 0}.
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);

        Intent gameIntent = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash started " + gameIntent.getComponent().getClassName());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, gameIntent).setup().get();
        step("init");

        game.sdk.login();
        step("login");

        PlayerData player = new PlayerData();
        player.setRoleId("1001");
        player.setRoleName("hero");
        player.setLevel(10);
        player.setServerNo("1");
        player.setServerName("server 1");
        player.getEx().put("roleCTime", "1700000000");
        game.sdk.enterGame(player);
        step("enter game");

        PayData pay = new PayData();
        pay.setMyOrderId("order-1");
        pay.setProductRealPrice(600);
        pay.getEx().put("NoticeUrl", "http://127.0.0.1/notice");
        pay.getEx().put("UserId", "user-1");
        pay.getEx().put("AccessKey", "key");
        game.sdk.doPay(pay);
        // The pay request runs on a separate thread, so one second of real time lets it work
        // before the looper is idled.
        Thread.sleep(1000);
        step("pay (the channel answers unpaid: only logged)");

        game.sdk.logout();
        step("logout");

        game.onBackPressed();
        step("back key");
        System.out.println("exit dialog: exit");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        step("");
    }

    /**
     * Advances the main looper by three seconds of simulated time, running everything posted or
     * due in that window; an empty name only idles and prints nothing.
     */
    private static void step(String name) {
        if (!name.isEmpty()) {
            System.out.println("-- " + name);
        }
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
    }
}
