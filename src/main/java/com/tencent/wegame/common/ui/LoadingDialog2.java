/*
 * Wraps one lazily created ProgressDialog per activity and reuses it for each showLoading call.
 */
package com.tencent.wegame.common.ui;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A blocking "loading" dialog with a message; showing it again only changes the message.
 */
public class LoadingDialog2 {

    private final Activity activity;
    private ProgressDialog dialog;

    public LoadingDialog2(Activity activity) {
        this.activity = activity;
    }

    public void showLoading(String message) {
        // A null or finishing activity cannot host a dialog, so the call is skipped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            // Not cancelable, so the back key does not close it; only dismissLoading does.
            dialog.setCancelable(false);
        }
        dialog.setMessage(message);
        // Calling show only when the dialog is hidden avoids showing it twice.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
