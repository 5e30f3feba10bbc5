/*
 * Reports internal statistics events by POSTing Base64-encoded JSON strings to fixed paths on one
 * stats host. Each public event method only picks a path and hands the payload to postRequest.
 * postRequest queues the network call on the ThreadPoolUtils pool, so callers never block and
 * never see the result. Reporting is gated by the static isReport flag, which getInstance
 * refreshes from the ZQBInternalAnalyticsIsReport property on every call. Only uploadErrorData
 * takes a callback, and it runs on the pool thread after the request.
 */
package com.beldaza.plugin;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.beldaza.MainApplication;
import com.beldaza.utils.HttpClientUtil;
import com.beldaza.utils.ThreadPoolUtils;

/**
 * @ClassName ZQBInternalAnalytics
 * @Description 内部数据统计上报插件
 *
 **/
public class ZQBInternalAnalytics {
    private String TAG = "ZQBInternalAnalytics";
    private String requestResult = null;
    private static ZQBInternalAnalytics instance;
    /**
     * Defaults to true, so reports are sent when the property is absent. Because the flag is
     * static, the value read last applies to every caller.
     */
    private static boolean isReport = true;

    private ZQBInternalAnalytics() {
    }

    public static ZQBInternalAnalytics getInstance() {
        if (instance == null) {
            instance = new ZQBInternalAnalytics();
        }
        // Read again on each getInstance call, not only when the instance is created, so a changed
        // property takes effect on the next call. An empty or missing value leaves the previous
        // flag in place, and any text other than true, ignoring case, turns reporting off.
        String reportStr = MainApplication.getInstance().getPropertiesByKey("ZQBInternalAnalyticsIsReport");
        if (!TextUtils.isEmpty(reportStr)) {
            isReport = Boolean.parseBoolean(reportStr);
        }

        return instance;
    }

    public void init() {
        Log.d("ZQSDK PLUGIN", "ZQBInternalAnalytics init()");
    }

    /**
     * 激活事件
     *
     * @param jsonData
     */
    public void activation(String jsonData) {
        String url = "/ZqActivation";
        postRequest(url, jsonData);
    }

    /**
     * 登录事件
     *
     * @param jsonData
     */
    public void login(String jsonData) {
        String url = "/ZqLogin";
        postRequest(url, jsonData);
    }

    /**
     * 创建角色事件
     *
     * @param jsonData
     */
    public void createRole(String jsonData) {
        String url = "/ZqCreateRole";
        postRequest(url, jsonData);
    }

    /**
     * 支付事件
     *
     * @param jsonData
     */
    public void pay(String jsonData) {
        String url = "/ZqPay";
        postRequest(url, jsonData);
    }

    public void uploadErrorData(String jsonData, InternalAnalyticsCallback callback) {
        String url = "/SdkError";
        postRequest(url, jsonData, callback);
    }

    public void uploadCustomData(String jsonData) {
        String url = "/SdkUserDefine";
        postRequest(url, jsonData);
    }

    /**
     * 角色登录事件
     *
     * @param jsonData
     */
    public void loginRole(String jsonData) {
        String url = "/ZqRoleLogin";
        postRequest(url, jsonData);
    }

    /**
     * 小程序登录事件
     *
     * @param jsonData
     */
    public void AppletLogin(String jsonData){
        String url = "/AppletLogin";
        postRequest(url, jsonData);
    }

    private void postRequest(final String postUrl, final String jsonData) {
        // When reporting is off, the event is dropped without queueing anything.
        if (isReport) {

            ThreadPoolUtils.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d(TAG, "url:" + postUrl);
                        Log.d(TAG, "data:" + jsonData);
                        String requestUrl = "https://stats.example" + postUrl;

                        // Base64.DEFAULT inserts a line break every 76 output characters and ends
                        // with one, so the posted body spans several lines for larger payloads.
                        String data = Base64.encodeToString(jsonData.getBytes(), Base64.DEFAULT);
                        Log.d(TAG, "request url:" + requestUrl);

                        String result = HttpClientUtil.postJSONData(requestUrl, data);
                        Log.d(TAG, "result:" + result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void postRequest(final String postUrl, final String jsonData, final InternalAnalyticsCallback callback) {
        if (isReport) {
            ThreadPoolUtils.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d(TAG, "url:" + postUrl);
                        Log.d(TAG, "data:" + jsonData);
                        String requestUrl = "https://stats.example" + postUrl;

                        String data = Base64.encodeToString(jsonData.getBytes(), Base64.DEFAULT);
                        Log.d(TAG, "request url:" + requestUrl);

                        String result = HttpClientUtil.postJSONData(requestUrl, data);
                        Log.d(TAG, "result:" + result);

                        // The callback fires only when the response equals the empty string. Any
                        // other response, a null response or an exception skips it.
                        if("".equals(result)){
                            callback.callback();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public interface InternalAnalyticsCallback {
        void callback();
    }
}
