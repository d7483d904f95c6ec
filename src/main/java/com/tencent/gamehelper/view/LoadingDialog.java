/*
 * Loading dialog in a transparent style, with a tip text that setMessage can change. A null
 * message leaves the current text in place.
 */
package com.tencent.gamehelper.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;

public class LoadingDialog extends Dialog {
    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.transprarent_dialog);
        setContentView(R.layout.dialog_loading);
        initViews();
    }

    private void initViews() {
        messageView = (TextView)findViewById(R.id.tv_loading_tips);
    }

    public void setMessage(String msg) {
        if(msg != null) {
            messageView.setText(msg);
        }
    }
}
