/*
 * Robolectric tests of the launch flow: SplashActivity shows the consent dialog unless consent is
 * stored or permissions are already granted. It records agree as 1 and refuse as 2 in protocol_sp,
 * asks for permissions through PermissionActivity, then starts the game activity whatever the
 * answer. The tests also cover the dialog's links to ProtocolWebViewActivity, how that page loads,
 * closes and hands app schemes and downloads to the system, and the full, partial and denied
 * answers of ZQPermissions.
 */
package com.beldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.beldaza.permissions.OnPermissionCallback;
import com.beldaza.permissions.PermissionActivity;
import com.beldaza.permissions.ZQPermissions;
import com.beldaza.utils.ProtocolDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The splash, the consent dialog, the agreement page and runtime permissions. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest extends TestSupport {
    /**
     * The two permissions the tests grant or expect to be requested; the partial-grant case relies
     * on this order.
     */
    static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * The class name that the splash is expected to start once it is done.
     */
    static final String GAME = "com.example.game.GameActivity";

    private SplashActivity splash() {
        // setup runs create, start and resume, and idle then drains the posted work so the dialog
        // or the next activity is in place.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        return splash;
    }

    private int consent() {
        // 0 when nothing is stored, 1 after agree, 2 after refuse.
        return app.getSharedPreferences("protocol_sp", Context.MODE_PRIVATE).getInt("SP_PROTOCOL_KEY", 0);
    }

    private void click(String id) {
        // Views are found by resource name through id, because the dialog is built from app
        // resources.
        ShadowDialog.getLatestDialog().findViewById(id(id)).performClick();
    }

    private int id(String id) {
        return app.getResources().getIdentifier(id, "id", app.getPackageName());
    }

    /** Answers the pending permission request the way the platform does, as the user chose. */
    private void answer(Intent request, boolean grant) {
        // The request intent goes to a real PermissionActivity, whose request Robolectric records
        // instead of showing a system prompt.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so only the deny branch
        // needs to fill it.
        int[] results = new int[asked.requestedPermissions.length];
        if (grant) {
            // The grants are also set on the app, so later permission checks see the same answer.
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        } else {
            shadowOf(app).denyPermissions(asked.requestedPermissions);
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        // The asking activity finishes itself after handing on the answer.
        assertTrue(activity.isFinishing());
    }

    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void grantedPermissionsGoStraightToTheGame() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        SplashActivity splash = splash();
        // With permissions already granted, no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(GAME, started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreeAsksForPermissionsThenStartsTheGameEvenWhenDenied() {
        SplashActivity splash = splash();
        click("base_okBtn");
        // Agreeing stores 1 before the permission request starts.
        assertEquals(1, consent());
        Intent request = shadowOf(splash).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
        answer(request, false);
        // Denied permissions still lead to the game.
        assertEquals(GAME, started(splash));
    }

    @Test
    public void storedConsentSkipsTheDialog() {
        app.getSharedPreferences("protocol_sp", Context.MODE_PRIVATE).edit().putInt("SP_PROTOCOL_KEY", 1).commit();
        SplashActivity splash = splash();
        assertNull(ShadowDialog.getLatestDialog());
        // With consent stored, the splash goes straight to the permission request.
        answer(shadowOf(splash).getNextStartedActivity(), true);
        assertEquals(GAME, started(splash));
    }

    @Test
    public void refuseStoresTwoAndStartsTheGame() {
        SplashActivity splash = splash();
        // The cancel label depends on the finish setting; compare it with the label expected in
        // the next test.
        assertEquals("拒绝", ((Button) ShadowDialog.getLatestDialog().findViewById(id("base_cancelBtn"))).getText().toString());
        click("base_cancelBtn");
        // Refusing stores 2 and, by default, still starts the game.
        assertEquals(2, consent());
        assertEquals(GAME, started(splash));
    }

    @Test
    public void refuseFinishesTheGameWhenSetSo() throws Exception {
        setting("isRefusePrivacyProtocolFinishGame", "true");
        Activity activity = activity();
        new ProtocolDialog(activity).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("拒绝并退出", ((Button) dialog.findViewById(id("base_cancelBtn"))).getText().toString());
        click("base_cancelBtn");
        assertEquals(2, consent());
        // With isRefusePrivacyProtocolFinishGame true, refusing finishes the hosting activity
        // instead.
        assertTrue(activity.isFinishing());
    }

    /** The two links: 《用户协议》 then 《隐私政策》 in the dialog's second row. */
    private Intent openLink(Activity activity, int index) {
        new ProtocolDialog(activity).show();
        ViewGroup center = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(id("center_layout"));
        ((ViewGroup) center.getChildAt(1)).getChildAt(index).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void linksOpenTheAgreementPageWithSettingsOverridingDefaults() throws Exception {
        setting("Privacy", "https://example.org/privacy");
        setting("orientation", "portrait");
        Activity activity = activity();
        Intent protocol = openLink(activity, 0);
        assertEquals(ProtocolWebViewActivity.class.getName(), protocol.getComponent().getClassName());
        // No agreement setting was given, so the built-in default address is used, while the
        // Privacy setting overrides its default below.
        assertEquals("https://www.game-portal.example/support/agreement.html", protocol.getStringExtra("ad_url"));
        // The portrait orientation is passed to the page as 1.
        assertEquals(1, protocol.getIntExtra("orientation", -1));
        Intent privacy = openLink(activity, 2);
        assertEquals("https://example.org/privacy", privacy.getStringExtra("ad_url"));
    }

    private ProtocolWebViewActivity page(String url) {
        Intent intent = new Intent(app, ProtocolWebViewActivity.class).putExtra("ad_url", url);
        return Robolectric.buildActivity(ProtocolWebViewActivity.class, intent).setup().get();
    }

    private WebView webView(Activity page) {
        return page.findViewById(id("gameWebView"));
    }

    @Test
    public void agreementPageLoadsTheUrlAndClosesWithOk() {
        ProtocolWebViewActivity page = page("https://example.org/a");
        // The page loads the ad_url extra into its gameWebView.
        assertEquals("https://example.org/a", shadowOf(webView(page)).getLastLoadedUrl());
        page.findViewById(id("webview_back")).performClick();
        assertTrue(page.isFinishing());
        // The back button finishes with RESULT_OK, while the close button only finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        ProtocolWebViewActivity closed = page("https://example.org/a");
        closed.findViewById(id("webview_close")).performClick();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void agreementPageHandsAppSchemesAndDownloadsToTheSystem() {
        ProtocolWebViewActivity page = page("https://example.org/a");
        WebView view = webView(page);
        // A non-http scheme is not loaded; it is handed to the system as an ACTION_VIEW intent.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://wap/pay?x=1");
        Intent app = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals(Uri.parse("weixin://wap/pay?x=1"), app.getData());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.org/b");
        // An https address stays in the WebView and is loaded there.
        assertEquals("https://example.org/b", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getDownloadListener().onDownloadStart("https://example.org/f.apk", "", "", "", 1);
        // Downloads also go out as a view intent, with the file address as data.
        assertEquals(Uri.parse("https://example.org/f.apk"), shadowOf(page).getNextStartedActivity().getData());
    }

    private String request(Activity activity, Boolean[] grants) {
        final StringBuilder answer = new StringBuilder();
        // Both permissions are requested together, and the text records which callback ran and
        // with what arguments.
        ZQPermissions.with(activity).permission(PERMISSIONS[0]).permission(PERMISSIONS[1]).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                answer.append("granted ").append(permissions).append(" all=").append(all);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                answer.append("denied ").append(permissions).append(" never=").append(never);
            }
        });
        // ZQPermissions starts PermissionActivity, and building it from that intent lets the test
        // answer as the platform would.
        PermissionActivity asker = Robolectric.buildActivity(PermissionActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(asker).getLastRequestedPermission();
        // grants follows the order of requestedPermissions, one entry per permission.
        int[] results = new int[grants.length];
        for (int i = 0; i < grants.length; i++) {
            results[i] = grants[i] ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        asker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        return answer.toString();
    }

    @Test
    public void permissionsAnswerGrantedAllSomeOrDenied() {
        Activity activity = activity();
        assertFalse(ZQPermissions.isGranted(activity, PERMISSIONS));
        // All granted gives onGranted with all=true.
        assertEquals("granted " + Arrays.toString(PERMISSIONS) + " all=true", request(activity, new Boolean[]{true, true}));
        // One of two granted still gives onGranted, listing only the granted one, with all=false.
        assertEquals("granted [" + PERMISSIONS[1] + "] all=false", request(activity, new Boolean[]{false, true}));
        // All denied gives onDenied with never=true here.
        assertEquals("denied " + Arrays.toString(PERMISSIONS) + " never=true", request(activity, new Boolean[]{false, false}));
        shadowOf(app).grantPermissions(PERMISSIONS);
        // isGranted turns true once both permissions are granted on the app.
        assertTrue(ZQPermissions.isGranted(activity, PERMISSIONS));
    }
}
