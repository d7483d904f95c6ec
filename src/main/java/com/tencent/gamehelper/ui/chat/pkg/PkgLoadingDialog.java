/*
 * A plain dialog whose only content is a ProgressBar set in onCreate; it holds no state, so the
 * caller that shows it must also dismiss it.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * The spinner shown while the red-packet balance is fetched.
 */
public class PkgLoadingDialog extends Dialog {
    public PkgLoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(getContext()));
    }
}
