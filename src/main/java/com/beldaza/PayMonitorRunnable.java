package com.beldaza;

import android.text.TextUtils;
import android.util.Log;

import com.beldaza.utils.HttpClientUtil;

import org.json.JSONException;
import org.json.JSONObject;

class PayMonitorRunnable implements Runnable {

    final SdkCommonObject$10 wrapper;

    @Override
    public void run() {
        try {
            String gid = this.wrapper.b.getPropertiesByKey("gid");

            if (TextUtils.isEmpty(gid)) {
                Log.d(SdkCommonObject.c(this.wrapper.b), "gid is null or ''");
                SdkCommonObject.a(this.wrapper.b, this.wrapper.a);
                return;
            }
            String serverNo = SdkCommonObject.d(this.wrapper.b).getServerNo();
            String roleId = "" + this.wrapper.b.getRoleId();
            String level = "" + SdkCommonObject.d(this.wrapper.b).getLevel();
            String requestUrl = "http://m.paymonitor.example/sdk/getPayMonitor/" + gid + "/" + this.wrapper.b.getPlatformId() + "?serverNo=" + serverNo + "&roleId=" + roleId + "&level=" + level + "&money=" + this.wrapper.a.getProductRealPrice();
            Log.d(SdkCommonObject.c(this.wrapper.b), requestUrl);

            String body = HttpClientUtil.getBody(requestUrl);
            Log.d(SdkCommonObject.c(this.wrapper.b), body);
            if (TextUtils.isEmpty(body)) {
                SdkCommonObject.a(this.wrapper.b, this.wrapper.a);
                return;
            }

            JSONObject jSONObject = new JSONObject(body);
            int status = jSONObject.optInt("status", 403);
            String url = jSONObject.optString("url", "");
            String areaId = jSONObject.optString("areaId", "");
            SdkCommonObject.a(this.wrapper.b, url);
            SdkCommonObject.b(this.wrapper.b, areaId);

            if (status == 200) {
                int monitor = jSONObject.optInt("monitor", 0);
                if (monitor == 0) {
                    SdkCommonObject.a(this.wrapper.b, this.wrapper.a);
                } else if (monitor == 2) {
                    if (!"".equals(SdkCommonObject.e(this.wrapper.b)) && !"".equals(SdkCommonObject.f(this.wrapper.b))) {
                        SdkCommonObject.b(this.wrapper.b, this.wrapper.a);
                    } else {
                        SdkCommonObject.a(this.wrapper.b, this.wrapper.a);
                    }

                }
            } else {
                SdkCommonObject.a(this.wrapper.b, this.wrapper.a);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(SdkCommonObject.c(this.wrapper.b), "json err");
            return;
        } catch (Exception err) {
            err.printStackTrace();
            return;
        } finally {
            if (this.wrapper.b.b != null) {
                this.wrapper.b.b.dismiss();
                this.wrapper.b.b = null;
            }
        }
    }

    PayMonitorRunnable(SdkCommonObject$10 wrapper) {
        this.wrapper = wrapper;
    }

}
