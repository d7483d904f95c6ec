/*
 * Share dialog showing a title, summary and icon, with a text box for a message to send. Send
 * passes the typed text to the ShareCallback and Cancel calls onCancel, and each closes the
 * dialog. The window is widened to full width after the content is set.
 */
package com.tencent.gamehelper.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.pubgm.R;

@SuppressLint("InflateParams")
public class InfoShareDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView summaryView;
    private ImageView iconView;
    private EditText inputView;
    private ShareCallback callback;

    public InfoShareDialog(Context context) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.dialog_share_info);
        initViews();
        WindowManager.LayoutParams dialogParam = getWindow().getAttributes();
        dialogParam.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(dialogParam);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.share_tv_title);
        summaryView = (TextView) findViewById(R.id.share_tv_sunmmary);
        inputView = (EditText) findViewById(R.id.share_et_input);
        iconView = (ImageView) findViewById(R.id.share_iv_icon);
        findViewById(R.id.share_btn_cancel).setOnClickListener(this);
        findViewById(R.id.share_btn_send).setOnClickListener(this);
    }

    /**
     * An empty summary falls back to the title, and an empty icon URL uses the bundled share
     * drawable instead of loading an image.
     */
    public void setContent(String title,String summamry,String iconUrl) {
        titleView.setText(title);
        if(TextUtils.isEmpty(summamry)) {
            summaryView.setText(title);
        } else {
            summaryView.setText(summamry);
        }
        if(TextUtils.isEmpty(iconUrl)) {
            iconView.setImageResource(R.drawable.app_share);
        } else {
            ImageLoader.getInstance().displayImage(iconUrl,iconView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_btn_cancel:
                // The dialog closes only when a callback is set, so with none the buttons do
                // nothing.
                if(callback != null) {
                    callback.onCancel();
                    dismiss();
                }
                break;
            case R.id.share_btn_send:
                if(callback != null) {
                    // The text is passed as typed, and may be empty.
                    String input = inputView.getText().toString();
                    callback.onSend(input);
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public interface ShareCallback {
        void onSend(String msg);
        void onCancel();
    }
}
