/*
 * Decides whether a payment goes straight to channelPay or opens a monitor page, by asking a
 * remote service keyed by the gid property. It reads the gid, the player data and the price from
 * the SDK object and pay data held by DoPayRunnable, sends a GET request and parses the JSON
 * reply. The reply's url and areaId are stored on the SDK object before the status is checked, so
 * openMonitorPage can read them. The finally block dismisses and clears the loading dialog on
 * every path.
 */
package com.beldaza;

import android.text.TextUtils;
import android.util.Log;

import com.beldaza.utils.HttpClientUtil;

import org.json.JSONException;
import org.json.JSONObject;

class PayMonitorRunnable implements Runnable {

    final SdkCommonObject.DoPayRunnable wrapper;

    @Override
    public void run() {
        try {
            String gid = this.wrapper.sdkObject.getPropertiesByKey("gid");

            // Without a gid no query can be built, so payment goes straight to the channel. The
            // finally block still closes the loading dialog.
            if (TextUtils.isEmpty(gid)) {
                Log.d(SdkCommonObject.getTag(this.wrapper.sdkObject), "gid is null or ''");
                SdkCommonObject.channelPay(this.wrapper.sdkObject, this.wrapper.payData);
                return;
            }
            String serverNo = SdkCommonObject.getPlayerData(this.wrapper.sdkObject).getServerNo();
            String roleId = "" + this.wrapper.sdkObject.getRoleId();
            String level = "" + SdkCommonObject.getPlayerData(this.wrapper.sdkObject).getLevel();
            // Values are joined as plain strings. For example, serverNo 3, roleId 10, level 25 and
            // price 6 end the URL with ?serverNo=3&roleId=10&level=25&money=6.
            String requestUrl = "http://m.paymonitor.example/sdk/getPayMonitor/" + gid + "/" + this.wrapper.sdkObject.getPlatformId() + "?serverNo=" + serverNo + "&roleId=" + roleId + "&level=" + level + "&money=" + this.wrapper.payData.getProductRealPrice();
            Log.d(SdkCommonObject.getTag(this.wrapper.sdkObject), requestUrl);

            String body = HttpClientUtil.getBody(requestUrl);
            Log.d(SdkCommonObject.getTag(this.wrapper.sdkObject), body);
            if (TextUtils.isEmpty(body)) {
                SdkCommonObject.channelPay(this.wrapper.sdkObject, this.wrapper.payData);
                return;
            }

            JSONObject jsonObject = new JSONObject(body);
            // A reply without a status field defaults to 403. That takes the non-200 branch below
            // and pays through the channel.
            int status = jsonObject.optInt("status", 403);
            String url = jsonObject.optString("url", "");
            String areaId = jsonObject.optString("areaId", "");
            // These are stored whatever the status is, so the latest reply always replaces earlier
            // values.
            SdkCommonObject.setMonitorUrl(this.wrapper.sdkObject, url);
            SdkCommonObject.setMonitorAreaId(this.wrapper.sdkObject, areaId);

            if (status == 200) {
                int monitor = jsonObject.optInt("monitor", 0);
                // With status 200, monitor 0 pays directly and monitor 2 may open the page. Any
                // other monitor value calls neither.
                if (monitor == 0) {
                    SdkCommonObject.channelPay(this.wrapper.sdkObject, this.wrapper.payData);
                } else if (monitor == 2) {
                    // The monitor page needs both stored values. If either is empty, payment falls
                    // back to channelPay.
                    if (!"".equals(SdkCommonObject.getMonitorUrl(this.wrapper.sdkObject)) && !"".equals(SdkCommonObject.getMonitorAreaId(this.wrapper.sdkObject))) {
                        SdkCommonObject.openMonitorPage(this.wrapper.sdkObject, this.wrapper.payData);
                    } else {
                        SdkCommonObject.channelPay(this.wrapper.sdkObject, this.wrapper.payData);
                    }

                }
            } else {
                SdkCommonObject.channelPay(this.wrapper.sdkObject, this.wrapper.payData);
            }

        } catch (JSONException e) {
            // A reply that is not valid JSON ends the flow without calling channelPay, unlike the
            // empty-body case.
            e.printStackTrace();
            Log.e(SdkCommonObject.getTag(this.wrapper.sdkObject), "json err");
            return;
        } catch (Exception err) {
            err.printStackTrace();
            return;
        } finally {
            // This runs after every early return and exception as well. The SDK object's
            // loadingDialog is closed and its field reset to null.
            if (this.wrapper.sdkObject.loadingDialog != null) {
                this.wrapper.sdkObject.loadingDialog.dismiss();
                this.wrapper.sdkObject.loadingDialog = null;
            }
        }
    }

    PayMonitorRunnable(SdkCommonObject.DoPayRunnable wrapper) {
        this.wrapper = wrapper;
    }

}
