package com.beldaza;

import android.app.AlertDialog;

/**
 * SdkCommonObject.onKeyBack 在 UI 线程运行：显示默认的退出对话框
 */
class SdkCommonObject$3 implements Runnable {

    final SdkCommonObject a;

    SdkCommonObject$3(SdkCommonObject a) {
        this.a = a;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(a.getParentActivity())
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new ExitConfirmListener(this))
                .setNegativeButton("取消", new ExitCancelListener(this))
                .show();
    }
}
