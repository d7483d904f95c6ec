/*
 * Confirmation dialog for a WebView download. It shows a file size and a scrollable message, with
 * cancel and confirm buttons that forward to an UpdateClickListener. The listener must be set
 * before either button is tapped, since onClick throws without one. setMessage measures the
 * message text and caps the scroll area at the scrollbar_maxheight dimension.
 */
package com.tencent.gamehelper.webview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.DebugLog;

/**
 * webView下载弹窗
 */
public class WebViewDownloadDialog extends Dialog implements View.OnClickListener {


    private Button negativeButton;
    private Button positiveButton;
    private UpdateClickListener updateListener;
    private TextView fileSizeView;
    private TextView updateInfoView;
    /**
     * Upper bound in pixels for the message area, read from a dimension resource in the
     * constructor.
     */
    private float maxTextHeight;
    private ScrollView scrollView;

    public WebViewDownloadDialog(Context context) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.dialog_webiew_download);
        // Must follow setContentView, because bindViews looks its views up in the inflated layout.
        bindViews();
        maxTextHeight = context.getResources().getDimension(R.dimen.scrollbar_maxheight);
    }

    private void bindViews(){
        negativeButton = (Button) findViewById(R.id.btnNegative);
        negativeButton.setOnClickListener(this);
        positiveButton = (Button) findViewById(R.id.btnPositive);
        positiveButton.setOnClickListener(this);
        fileSizeView = (TextView) findViewById(R.id.tv_fileSize);
        updateInfoView = (TextView) findViewById(R.id.tvUpdateInfo);
        scrollView = (ScrollView) findViewById(android.support.design.R.id.scrollView);
    }

    public void setMessage(String msg){
        updateInfoView.setText(msg);
        // Before layout the view width is 0, so the screen width becomes the bound. On a
        // 1080-pixel-wide screen, for example, the text is measured at most 1080 px wide with
        // unlimited height.
        int maxWidth = updateInfoView.getWidth() > 0 ? updateInfoView.getWidth() : getContext().getResources().getDisplayMetrics().widthPixels;
        updateInfoView.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int textMeasureHeight = updateInfoView.getMeasuredHeight();
        // Taller text clips the scroll view to maxTextHeight so the rest scrolls, while shorter
        // text lets it wrap its content. With a 300 px cap, 450 px of text gets a 300 px view and
        // 120 px gets 120.
        if(textMeasureHeight > maxTextHeight){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) maxTextHeight);
            scrollView.setLayoutParams(layoutParams);
        }else{
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            scrollView.setLayoutParams(layoutParams);
        }
        DebugLog.log(String.valueOf(getClass()),"text height "+textMeasureHeight + "  maxheight "+ maxTextHeight);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnNegative:
                // The listener is called before dismiss. Without a listener the tap throws
                // IllegalArgumentException and the dialog stays open.
                if(null != updateListener){
                    updateListener.onCancel();
                    this.dismiss();
                }else{
                    throw new IllegalArgumentException("must set OnUpdateClickListener");
                }
                break;
            case R.id.btnPositive:
                if(null != updateListener){
                    updateListener.onUpdate();
                    this.dismiss();
                }else{
                    throw new IllegalArgumentException("must set OnUpdateClickListener");
                }
                break;
        }
    }

    public void setInfoText(String fileSize) {
        // Prefixing an empty string turns a null size into the text "null".
        fileSizeView.setText("" + fileSize);
    }

    public void setCancelText(String text) {
        negativeButton.setText(text);
    }

    public void setUpdateClickListener(UpdateClickListener listener){
        this.updateListener = listener;
    }

    public interface UpdateClickListener{
        void onUpdate();
        void onCancel();
    }

}
