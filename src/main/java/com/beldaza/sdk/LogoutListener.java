/*
 * On click, reports logout with code 8, the code used for SDK logout success; it does not close
 * the dialog itself.
 */
package com.beldaza.sdk;

import android.content.DialogInterface;

/**
 * 注销账号的实现类，在弹出对话框中执行。
 */
class LogoutListener implements DialogInterface.OnClickListener {
    private final GameSdkObject owner;

    LogoutListener(GameSdkObject owner) {
        this.owner = owner;
    }
    public void onClick(DialogInterface dialog, int which) {
    	owner.onLogoutRequest(8);
    }
}
