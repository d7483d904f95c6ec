/*
 * Toggles between a content view and a tips area inflated into the given layout, which shows
 * either a loading view or a text message. Each show method first calls showTipsArea, which
 * inflates on first use and hides the content; showContent reverses that. A message can carry a
 * retry listener, and tapping the message then shows loading and calls it.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;

/**
 * Swaps a content view for a tips area that shows loading, an empty or error message, or a retry
 * prompt. While the tips show the content is hidden, and the other way round.
 */
public class TipsViewHelper {
    private final Context context;
    private final LinearLayout tipsLayout;
    private final View contentView;
    private View loadingView;
    private TextView messageView;
    /**
     * Set only by the last message shown: showTips and showEmpty clear it, so tapping their text
     * does nothing.
     */
    private View.OnClickListener retryListener;

    public TipsViewHelper(Context context, LinearLayout tipsLayout, View contentView) {
        this.context = context;
        this.tipsLayout = tipsLayout;
        this.contentView = contentView;
        init();
    }

    /** Fills the tips area with its loading and message views; calling it again does nothing. */
    public void init() {
        // A set messageView marks the inflation as done; with no layout there is nothing to
        // inflate.
        if (tipsLayout == null || messageView != null) {
            return;
        }
        tipsLayout.removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.tips_view_layout, tipsLayout, true);
        loadingView = tipsLayout.findViewById(R.id.tips_loading);
        messageView = (TextView) tipsLayout.findViewById(R.id.tips_message);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading shows before the listener runs, so the listener can replace it with
                // content or another message.
                if (retryListener != null) {
                    showLoading();
                    retryListener.onClick(v);
                }
            }
        });
    }

    public void setOnRetryListener(View.OnClickListener listener) {
        retryListener = listener;
    }

    public void showLoading() {
        showTipsArea();
        loadingView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
    }

    public void showTips(String tips) {
        showMessage(tips, null);
    }

    public void showEmpty() {
        showMessage(context.getString(R.string.tips_empty), null);
    }

    public void showError(View.OnClickListener listener) {
        showMessage(context.getString(R.string.tips_error_retry), listener);
    }

    /**
     * Same text and behaviour as showError.
     */
    public void showRetry(View.OnClickListener listener) {
        showError(listener);
    }

    public void showNetError(View.OnClickListener listener) {
        showMessage(context.getString(R.string.tips_net_error), listener);
    }

    /** Hides the tips and shows the content. */
    public void showContent() {
        if (tipsLayout != null) {
            tipsLayout.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        showContent();
    }

    public void hideTips() {
        showContent();
    }

    /**
     * A missing layout counts as hidden.
     */
    public boolean isHidden() {
        return tipsLayout == null || tipsLayout.getVisibility() != View.VISIBLE;
    }

    private void showMessage(String text, View.OnClickListener listener) {
        showTipsArea();
        // Replaces any earlier listener, including with null.
        retryListener = listener;
        loadingView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(text);
    }

    private void showTipsArea() {
        // Runs init again, which returns at once once the views exist.
        init();
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        if (tipsLayout != null) {
            tipsLayout.setVisibility(View.VISIBLE);
        }
    }
}
