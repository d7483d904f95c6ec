/*
 * A dialog with a single tappable row that closes the dialog and opens the red-packet record
 * screen from the activity it was built with.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The red-packet screen's menu: the record of sent and received packets.
 */
public class PkgMoreDialog extends Dialog {
    /**
     * Kept so that the record screen is started from the activity itself rather than from the
     * dialog's context.
     */
    private final Activity activity;

    public PkgMoreDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView record = new TextView(getContext());
        record.setText("红包记录");
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        record.setPadding(padding, padding, padding, padding);
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first so the dialog is gone when the user returns. PkgRecordActivity
                // is started without PKG_RECORD_TYPE, so it uses its default of 1 and lists
                // received packets.
                dismiss();
                activity.startActivity(new Intent(activity, PkgRecordActivity.class));
            }
        });
        setContentView(record);
    }
}
