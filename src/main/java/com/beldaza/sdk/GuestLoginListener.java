/*
 * A cancel-button listener for the login or account-switch dialog. A loginType of 1 reports a
 * failed login (code 5), and any other value reports a failed account switch (code 13). Each
 * report sends a new, empty LoginData.
 */
package com.beldaza.sdk;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.beldaza.models.LoginData;

/**
 * 登录/切换帐号对话框的取消按钮监听器。
 * 帐号非空时，按loginType回调登录失败或切换帐号失败并关闭对话框；
 * 帐号为空时，以吐司消息告知用户帐号为空。
 */
class GuestLoginListener implements DialogInterface.OnClickListener {
    private final GameSdkObject owner;
    private final EditText et;
    private final int loginType;
    
    GuestLoginListener(GameSdkObject owner, EditText et, int loginType) {
        this.owner = owner;
        this.et = et;
        this.loginType = loginType;
    }
    public void onClick(DialogInterface dialog, int which) {
        // While the field is blank or only whitespace, the dialog stays open and nothing is
        // reported.
        if (TextUtils.isEmpty(et.getText().toString().trim())) {
        	owner.toastMessage("账号不能为空");
        } else {
            if(loginType == 1) {
            	owner.onLoginedRequest(new LoginData(), 5); // 登录失败回调
            } else{
            	owner.onChangeAccountRequest(new LoginData(), 13); // 切换帐号失败回调
            }
            
            dialog.dismiss();
        }
    }
}
