package com.beldaza;

import android.app.ProgressDialog;

import com.beldaza.models.PayData;

/**
 * SdkCommonObject.doPay 在 UI 线程运行：显示加载框，在新线程中请求支付监控(PayMonitorRunnable)
 */
class SdkCommonObject$10 implements Runnable {

    final PayData a;
    final SdkCommonObject b;

    SdkCommonObject$10(SdkCommonObject b, PayData a) {
        this.b = b;
        this.a = a;
    }

    @Override
    public void run() {
        b.b = ProgressDialog.show(b.getParentActivity(), null, "加载中...");
        new Thread(new PayMonitorRunnable(this)).start();
    }
}
