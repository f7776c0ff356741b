package com.lordafen.aepssdk.ui.authenticate;

import com.lordafen.aepssdk.ui.action.MessageDialogFragment;

/**
 * OK on the dialog of a failed 2FA call closes the screen like its close button: a TXN caller gets
 * "FAILED" as the result, the other types just finish.
 */
public final class ErrorDialogListener implements MessageDialogFragment.OkButtonListener {
    private final AuthenticateActivity activity;

    public ErrorDialogListener(AuthenticateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOkButtonClicked() {
        if ("TXN".equals(activity.type2fa)) {
            activity.finishWithResult("FAILED");
        } else {
            activity.finish();
        }
    }
}
