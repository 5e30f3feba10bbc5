package com.beldaza;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {

    final SdkCommonObject$3 wrapper;

    ExitConfirmListener(SdkCommonObject$3 wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.wrapper.a.onExitAppRequest();
    }
}
