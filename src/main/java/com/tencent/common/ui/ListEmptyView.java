/*
 * A centred vertical stack of a spinner over a message, for a list with no rows. setState shows
 * the spinner only while loading and picks the message. The constructor starts the view in the
 * loading state.
 */
package com.tencent.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The view a list shows while it loads (state 0), when it is empty (1) or when loading failed (2). */
public class ListEmptyView extends LinearLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_ERROR = 2;

    private final ProgressBar progressBar;
    private final TextView textView;
    /**
     * It stays -1 only until the constructor's setState(STATE_LOADING) runs, so getState never
     * returns it after construction.
     */
    private int state = -1;

    public ListEmptyView(Context context) {
        this(context, null);
    }

    public ListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(progressBar);
        addView(textView);
        setState(STATE_LOADING);
    }

    public void setState(int state) {
        this.state = state;
        progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        if (state == STATE_LOADING) {
            textView.setText("加载中...");
        } else if (state == STATE_EMPTY) {
            textView.setText("暂无内容");
        } else {
            textView.setText("加载失败，请稍后再试");
        }
    }

    public int getState() {
        return state;
    }
}
