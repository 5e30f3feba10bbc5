package com.beldaza;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {
    
    final SdkCommonObject$3 wrapper;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
    
    ExitCancelListener(SdkCommonObject$3 wrapper) {
        this.wrapper = wrapper;
    }
}
