// Stand-in for the app's common dialog library: shows an AlertDialog with the given content view, a
// title and a cancel and a confirm button (the confirm button reports which == -1, BUTTON_POSITIVE).
package com.tencent.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

public class DialogHelper {
    public static Dialog showDialog(Activity activity, View content, String title, String cancelText, String confirmText,
                                    DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(content)
                .setNegativeButton(cancelText, listener)
                .setPositiveButton(confirmText, listener)
                .create();
        dialog.show();
        return dialog;
    }

    /** The same dialog as showDialog, under the name the game assistant screens call. */
    public static Dialog showCustomViewDialog(Activity activity, View content, String title, String cancelText,
                                              String confirmText, DialogInterface.OnClickListener listener) {
        return showDialog(activity, content, title, cancelText, confirmText, listener);
    }

    /** A message with a confirm and a cancel button; the confirm button reports BUTTON_POSITIVE. */
    public static Dialog showConfirmDialog(Activity activity, String title, CharSequence message, String confirmText,
                                           String cancelText, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancelText, listener)
                .setPositiveButton(confirmText, listener)
                .create();
        dialog.show();
        return dialog;
    }
}
