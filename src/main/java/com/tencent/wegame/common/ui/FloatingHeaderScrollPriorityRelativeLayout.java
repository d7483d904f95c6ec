/*
 * Makes a RelativeLayout defer its touch handling to FloatingHeaderTouchHelper. The helper reads
 * the layout's attributes, locates its target view once inflation ends, and decides interception
 * and handling. When the helper returns null, the normal RelativeLayout behaviour applies.
 */
package com.tencent.wegame.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that gives vertical drags to its target view (the target_view_id attribute)
 * while that view is scrolled to its top, through FloatingHeaderTouchHelper.
 */
public class FloatingHeaderScrollPriorityRelativeLayout extends RelativeLayout {

    private final FloatingHeaderTouchHelper helper;

    public FloatingHeaderScrollPriorityRelativeLayout(Context context) {
        this(context, null);
    }

    public FloatingHeaderScrollPriorityRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The helper gets the attributes here, but it can look up the target only after the
        // children exist.
        helper = new FloatingHeaderTouchHelper(context, attrs, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are attached only after inflation, so the target lookup must wait until this
        // point.
        helper.findTarget();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Boolean intercept = helper.interceptTouchEvent(ev);
        // A null answer means the helper made no decision, and RelativeLayout's own interception
        // applies.
        return intercept != null ? intercept : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Boolean handled = helper.forwardTouchEvent(event);
        // Same fallback for handling: null defers to RelativeLayout.onTouchEvent.
        return handled != null ? handled : super.onTouchEvent(event);
    }
}
