/*
 * Handles the cancel button of the exit dialog by only dismissing the dialog; it keeps a reference
 * to the ExitDialogRunnable that created it.
 */
package com.beldaza;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {
    
    final SdkCommonObject.ExitDialogRunnable wrapper;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
    
    ExitCancelListener(SdkCommonObject.ExitDialogRunnable wrapper) {
        this.wrapper = wrapper;
    }
}
