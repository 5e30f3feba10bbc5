/*
 * On confirmation, reports init failure with code 2, the same code the SDK's init-failed event
 * uses, then closes the dialog.
 */
package com.beldaza.sdk;

import android.content.DialogInterface;

/**
 * 初始化失败提示窗口监听器，在窗口确认时执行。
 */
class InitFailListener implements DialogInterface.OnClickListener {
    private final GameSdkObject owner;
    
    InitFailListener(GameSdkObject owner) {
        this.owner = owner;
    }
    public void onClick(DialogInterface dialog, int which) {
    	owner.onInitComplete(2,"init fail");
        dialog.dismiss();
    }
}
