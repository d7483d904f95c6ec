/*
 * A loading dialog built from dialog_loading, whose tip text is set at construction or later
 * through setTips.
 */
package com.tencent.gamehelper.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;

public class TGTProgressDialog extends Dialog {

    private TextView tipsView;

    public TGTProgressDialog(Context context, String tips) {
        super(context, R.style.transprarent_dialog);
        setContentView(R.layout.dialog_loading);
        tipsView = (TextView) findViewById(R.id.tv_loading_tips);
        // A null tips keeps whatever text the layout defines.
        if (tips != null) {
            tipsView.setText(tips);
        }
    }

    /**
     * Creates and shows the dialog at once. The back key cancels it, but touches outside it do
     * not.
     */
    public static TGTProgressDialog showProgress(Context context, String tips) {
        TGTProgressDialog progressDialog = new TGTProgressDialog(context, tips);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        return progressDialog;
    }

    public void setTips(String tips){
        if (null != tipsView){
            tipsView.setText(tips);
        }
    }

}
