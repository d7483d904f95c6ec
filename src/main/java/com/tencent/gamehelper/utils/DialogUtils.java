/*
 * Builds a yes/no alert dialog and shows it only while the activity is not finishing; the dialog
 * is returned either way.
 */
package com.tencent.gamehelper.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Plain system dialogs.
 */
public class DialogUtils {

    /** Shows a yes/no question; the listener hears the confirm button. */
    public static AlertDialog showConfirmDialog(Activity activity, String title, String message,
                                                DialogInterface.OnClickListener confirmListener) {
        // The cancel button has no listener, so tapping it only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", confirmListener)
                .setNegativeButton("取消", null)
                .create();
        // When the activity is finishing, the dialog is created but never shown, so callers may
        // get back an unshown dialog.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
