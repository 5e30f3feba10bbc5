/*
 * On cancel, reports the order given at construction with code 11, which differs from the code 10
 * used when an order is created, then closes the dialog.
 */
package com.beldaza.sdk;

import android.content.DialogInterface;

import com.beldaza.models.PayData;

/**
 * 支付对话框窗口点击取消的实现类。
 */
class PayCancelListener implements DialogInterface.OnClickListener {
    private final GameSdkObject owner;
    private final PayData payData;
    
    PayCancelListener(GameSdkObject owner, PayData payData) {
        this.owner = owner;
        this.payData = payData;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.onPaidRequest(payData, 11);
        dialog.dismiss();
    }
}
