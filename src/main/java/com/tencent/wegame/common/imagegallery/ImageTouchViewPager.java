/*
 * Wraps ViewPager. A selection callback is added as a page change listener. Touch interception
 * looks up the current page's view by the tag img# plus the current index, so the adapter must tag
 * page views that way.
 */
package com.tencent.wegame.common.imagegallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The gallery's pager: tells one listener which page is selected, and leaves touches to a zoomed
 * image instead of turning the page.
 */
public class ImageTouchViewPager extends ViewPager {

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    public ImageTouchViewPager(Context context) {
        this(context, null);
    }

    public ImageTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call adds another listener and none are removed, so calling it twice reports each
     * selection twice.
     */
    public void setOnPageSelectedListener(final OnPageSelectedListener listener) {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ImageViewTouch current = findViewWithTag("img#" + getCurrentItem()) instanceof ImageViewTouch
                ? (ImageViewTouch) findViewWithTag("img#" + getCurrentItem()) : null;
        // At a zoom above 1 the pager doesn't intercept, so drags reach the image.
        if (current != null && current.getZoom() > 1f) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
