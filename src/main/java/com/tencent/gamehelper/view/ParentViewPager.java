package com.tencent.gamehelper.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager that holds other horizontally scrolling views. It leaves a sideways drag to the child
 * under the finger while that child can still scroll that way.
 */
public class ParentViewPager extends ViewPager {

    /** Whether a drag may page at all; subclasses that decide which child scrolls read it. */
    protected boolean pagingEnabled = true;

    public ParentViewPager(Context context) {
        super(context);
    }

    public ParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // A pointer index from a multi-touch gesture that ended between events.
            return false;
        }
    }
}
