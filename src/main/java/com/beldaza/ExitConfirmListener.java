/*
 * Handles the confirm button of the exit dialog. It dismisses the dialog first, then asks the SDK
 * object held by the wrapping ExitDialogRunnable to exit the app.
 */
package com.beldaza;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {

    final SdkCommonObject.ExitDialogRunnable wrapper;

    ExitConfirmListener(SdkCommonObject.ExitDialogRunnable wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.wrapper.sdkObject.onExitAppRequest();
    }
}
