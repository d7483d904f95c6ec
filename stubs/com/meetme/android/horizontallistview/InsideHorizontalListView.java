// Stand-in for the HorizontalListView library's variant for lists nested in a vertical scroller:
// it keeps the parent from taking a sideways drag.
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class InsideHorizontalListView extends HorizontalListView {

    private final List<View> parentPagers = new ArrayList<>();

    public InsideHorizontalListView(Context context) {
        super(context);
    }

    public InsideHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Pagers further up that must not take a sideways drag from this list either. */
    public void setParentViewPager(List<? extends View> pagers) {
        parentPagers.clear();
        if (pagers != null) {
            parentPagers.addAll(pagers);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean active = ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(active);
        }
        for (View pager : parentPagers) {
            if (pager instanceof ViewGroup) {
                ((ViewGroup) pager).requestDisallowInterceptTouchEvent(active);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
