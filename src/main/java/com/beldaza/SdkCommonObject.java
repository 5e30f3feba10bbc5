/*
 * The default channel object. It remembers the game's activity from onActivityCreate and the
 * latest PlayerData from createRole, enterGame or userUpLevel. It turns each outcome into a JSON
 * string {code, msg, data} passed to the game's IRequest with method onResult. doPay shows a
 * loading dialog on the UI thread and starts a new thread for the payment monitor. The
 * package-level static helpers expose the player data, the monitor URL and area id, and the two
 * payment routes: channel pay or the monitor web page. onActivityCreate must come first, since
 * doPay, onKeyBack, toastMessage and isAppOnForeground all use the stored activity.
 */
package com.beldaza;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.beldaza.models.LoginData;
import com.beldaza.models.PayData;
import com.beldaza.models.PlayerData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 渠道对象的基类：保存游戏的 Activity 与角色信息，把结果以 JSON 交给游戏的结果回调。
 * 结果码：1/2 初始化成功/失败，4/5 登录成功/失败，8/9 注销成功/失败，10/11 支付成功/取消，
 * 12 退出游戏，13 切换帐号失败
 */
public class SdkCommonObject extends SdkBase {
    private static final String TAG = "SdkCommonObject";

    /**
     * Null until onActivityCreate; every method that posts to the UI thread dereferences it.
     */
    private Activity parentActivity;
    /**
     * Starts as an empty PlayerData, so getRoleId returns an empty string before any role event.
     */
    private PlayerData playerData = new PlayerData();
    private String monitorUrl = "";
    private String monitorAreaId = "";
    /**
     * 支付监控请求期间的加载框
     */
    ProgressDialog loadingDialog;

    public Activity getParentActivity() {
        return parentActivity;
    }

    public String getPropertiesByKey(String key) {
        return MainApplication.getInstance().getPropertiesByKey(key);
    }

    public String getPlatformId() {
        return getPropertiesByKey("PlatformId");
    }

    public String getRoleId() {
        return playerData.getRoleId();
    }

    /**
     * 游戏的支付入口：先请求支付监控，再决定走渠道支付还是监控页面
     */
    public void doPay(PayData payData) {
        // Posting keeps the dialog on the UI thread whatever thread the game calls from; nothing
        // happens until that thread runs the task.
        parentActivity.runOnUiThread(new DoPayRunnable(this, payData));
    }

    public boolean isAppOnForeground() {
        // Looks for a process named like the package and running at foreground importance; a null
        // process list counts as background.
        ActivityManager activityManager = (ActivityManager) parentActivity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(parentActivity.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public void toastMessage(final String text) {
        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(parentActivity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ==================== 交给游戏的结果

    public void onInitComplete(int code, String msg) {
        sendResult(code, msg, null);
    }

    public void onLoginedRequest(LoginData loginData, int code) {
        // Code 4 gives "login success" and any other code, e.g. 5, gives "login fail"; the login
        // data is sent as data.
        sendResult(code, code == 4 ? "login success" : "login fail", loginData.toJSON());
    }

    public void onChangeAccountRequest(LoginData loginData, int code) {
        // The message is always "change account fail", whatever code is passed.
        sendResult(code, "change account fail", loginData.toJSON());
    }

    public void onLogoutRequest(int code) {
        sendResult(code, code == 8 ? "logout success" : "logout fail", null);
    }

    public void onPaidRequest(PayData payData, int code) {
        // Only code 10 reads "pay success"; 11 or any other code reads "pay cancel".
        sendResult(code, code == 10 ? "pay success" : "pay cancel", payData.toJSON());
    }

    public void onExitAppRequest() {
        sendResult(12, "exit app", null);
    }

    private void sendResult(int code, String msg, JSONObject data) {
        try {
            // The data key is added only when data is non-null; for example, code 8 with no data
            // gives code 8 and msg "logout success". A callback must be registered through
            // MainApplication.setRequestInstance before any result is sent, and only JSONException
            // is caught here.
            JSONObject object = new JSONObject();
            object.put("code", code);
            object.put("msg", msg);
            if (data != null) {
                object.put("data", data);
            }
            MainApplication.getInstance().getRequestInstance()
                    .onRequest("onResult", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ==================== 支付监控(PayMonitorRunnable)使用

    static String getTag(SdkCommonObject obj) {
        return TAG;
    }

    /**
     * These static accessors take the object explicitly, so code elsewhere in the package can read
     * and set its private state.
     */
    static PlayerData getPlayerData(SdkCommonObject obj) {
        return obj.playerData;
    }

    static void setMonitorUrl(SdkCommonObject obj, String url) {
        obj.monitorUrl = url;
    }

    static void setMonitorAreaId(SdkCommonObject obj, String areaId) {
        obj.monitorAreaId = areaId;
    }

    static String getMonitorUrl(SdkCommonObject obj) {
        return obj.monitorUrl;
    }

    static String getMonitorAreaId(SdkCommonObject obj) {
        return obj.monitorAreaId;
    }

    /**
     * 渠道支付
     */
    static void channelPay(SdkCommonObject obj, PayData payData) {
        obj.pay(payData);
    }

    /**
     * 打开支付监控页面
     */
    static void openMonitorPage(SdkCommonObject obj, PayData payData) {
        // Adds areaId as a query parameter to the stored monitor URL (area 3 adds areaId=3) and
        // opens the result in ProtocolWebViewActivity under the extra ad_url.
        String url = Uri.parse(obj.monitorUrl).buildUpon()
                .appendQueryParameter("areaId", obj.monitorAreaId)
                .build().toString();
        Intent intent = new Intent(obj.parentActivity, ProtocolWebViewActivity.class);
        intent.putExtra("ad_url", url);
        obj.parentActivity.startActivity(intent);
    }

    // ==================== 渠道方法的默认实现

    @Override
    public LoginCode getLoginCode() {
        // The default reports Success without checking anything.
        return LoginCode.Success;
    }

    @Override
    public void login() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void changeAccount() {
    }

    @Override
    public void showToolBar() {
    }

    @Override
    public void destroyToolBar() {
    }

    @Override
    public void showUserCenter() {
    }

    @Override
    public void pay(PayData payData) {
    }

    /**
     * 渠道没有退出界面时显示默认的退出对话框
     */
    @Override
    public void onKeyBack() {
        // Posted because the dialog has to be built on the UI thread.
        parentActivity.runOnUiThread(new ExitDialogRunnable(this));
    }

    @Override
    public void createRole(PlayerData playerData) {
        // All three role events simply replace the stored PlayerData, so the last call wins and
        // the game's object is kept by reference.
        this.playerData = playerData;
    }

    @Override
    public void enterGame(PlayerData playerData) {
        this.playerData = playerData;
    }

    @Override
    public void userUpLevel(PlayerData playerData) {
        this.playerData = playerData;
    }

    @Override
    public void setRestartWhenSwitchAccount(boolean restart) {
    }

    @Override
    public void onApplicationStart(Application application) {
    }

    @Override
    public void onApplicationTerminate() {
    }

    @Override
    public void onActivityCreate(Activity activity) {
        Log.d(TAG, "onActivityCreate");
        // Must be stored before any call that posts to the UI thread or starts an activity, since
        // those use this reference.
        this.parentActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        Log.d(TAG, "onNewIntent");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
    }

    @Override
    public void onRestart() {
        Log.d(TAG, "onRestart");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onGameFade() {
    }

    @Override
    public void onGameResume() {
    }

    /**
     * SdkCommonObject.doPay 在 UI 线程运行：显示加载框，在新线程中请求支付监控(PayMonitorRunnable)
     */
    static class DoPayRunnable implements Runnable {

        final PayData payData;
        final SdkCommonObject sdkObject;

        DoPayRunnable(SdkCommonObject sdkObject, PayData payData) {
            this.sdkObject = sdkObject;
            this.payData = payData;
        }

        @Override
        public void run() {
            // The dialog is stored in the shared loadingDialog field, replacing any earlier one;
            // it must be shown on the UI thread, which is why doPay posts this runnable.
            sdkObject.loadingDialog = ProgressDialog.show(sdkObject.getParentActivity(), null, "加载中...");
            // The monitor request runs on a new thread to keep it off the UI thread; the runnable
            // receives this object to reach payData and sdkObject.
            new Thread(new PayMonitorRunnable(this)).start();
        }
    }

    /**
     * SdkCommonObject.onKeyBack 在 UI 线程运行：显示默认的退出对话框
     */
    static class ExitDialogRunnable implements Runnable {

        final SdkCommonObject sdkObject;

        ExitDialogRunnable(SdkCommonObject sdkObject) {
            this.sdkObject = sdkObject;
        }

        @Override
        public void run() {
            // Shows a dialog with exit and cancel buttons; both listeners receive this runnable,
            // whose sdkObject field gives them the channel object.
            new AlertDialog.Builder(sdkObject.getParentActivity())
                    .setMessage("确定要退出游戏吗？")
                    .setPositiveButton("退出", new ExitConfirmListener(this))
                    .setNegativeButton("取消", new ExitCancelListener(this))
                    .show();
        }
    }
}
