/*
 * Shows update notes with a negative button, a positive button and a link to the web. All clicks
 * go to one OnUpdateClickListener; the two buttons dismiss the dialog after the callback, and the
 * web link leaves it open. Long notes are capped at a fixed height and scroll.
 */
package com.tencent.gamehelper.update;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;

public class UpdatedDialog extends Dialog implements View.OnClickListener {

    private Button negativeButton;
    private Button positiveButton;

    private ScrollView infoScrollView;
    private TextView infoText;
    private TextView jumpToWebView;

    private OnUpdateClickListener listener;
    /**
     * Height cap for the notes scroll view, read from a dimension resource.
     */
    private float maxInfoHeight;

    public UpdatedDialog(Context context) {
        super(context, R.style.loading_dialog);

        setContentView(R.layout.dialog_update);
        bindViews();

        Resources resources = context.getResources();
        maxInfoHeight = resources.getDimension(R.dimen.scrollbar_maxheight);
    }

    private void bindViews() {
        negativeButton = ((Button) findViewById(R.id.btnNegative));
        negativeButton.setOnClickListener(this);

        positiveButton = ((Button) findViewById(R.id.btnPositive));
        positiveButton.setOnClickListener(this);

        infoText = (TextView)findViewById(R.id.tvUpdateInfo);
        infoScrollView = (ScrollView)findViewById(android.support.design.R.id.scrollView);
        jumpToWebView = (TextView)findViewById(R.id.jump_to_web);
        jumpToWebView.setOnClickListener(this);
    }

    public interface OnUpdateClickListener {
        void onNegativeClick();
        void onPositiveClick();
        void onJumpToWebClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jump_to_web:
                // Calls the listener directly and leaves the dialog open.
                listener.onJumpToWebClick();
                break;
            case R.id.btnNegative:
                // Both buttons require a listener and throw IllegalArgumentException without one.
                if (listener == null) {
                    throw new IllegalArgumentException("must set OnUpdateClickListener");
                }
                listener.onNegativeClick();
                dismiss();
                break;
            case R.id.btnPositive:
                if (listener == null) {
                    throw new IllegalArgumentException("must set OnUpdateClickListener");
                }
                listener.onPositiveClick();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Measures the text at the view's width, or the screen width before layout, with unlimited
     * height. Text taller than maxInfoHeight gets a scroll view fixed at that height; shorter text
     * is wrapped.
     */
    public void setUpdateInfo(String infoStr) {
        infoText.setText(infoStr);
        int maxWidth = infoText.getWidth() > 0 ? infoText.getWidth() : getContext().getResources().getDisplayMetrics().widthPixels;
        infoText.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredHeight = infoText.getMeasuredHeight();
        if (measuredHeight > maxInfoHeight) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)maxInfoHeight);
            infoScrollView.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            infoScrollView.setLayoutParams(params);
        }
    }

    public void setNegativeEnabled(boolean enabled) {
        // Sets the opposite state: passing true disables the negative button, and false enables
        // it.
        negativeButton.setEnabled(!enabled);
    }

    /**
     * Must be set before a button or the web link is clicked.
     */
    public void setUpdateListener(OnUpdateClickListener listener) {
        this.listener = listener;
    }

}
