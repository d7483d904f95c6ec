package com.tencent.wegame.common.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;

/**
 * The common module's dialogs: a question with two buttons, or a list to pick one item from.
 */
public class ListDialog {

    /** Negative and positive buttons; the listener gets BUTTON_NEGATIVE or BUTTON_POSITIVE. */
    public static Dialog show(Context context, String title, String message, String negative, String positive,
                              DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        if (title != null) {
            builder.setTitle(title);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, listener);
        }
        if (positive != null) {
            builder.setPositiveButton(positive, listener);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /** A list of items; the listener gets the picked item's position. */
    public static Dialog show(Context context, String title, final String[] items, final AdapterView.OnItemClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(null, null, which, which);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
