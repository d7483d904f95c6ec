// Stand-in for the HorizontalListView library's variant for lists nested in a vertical scroller:
// it keeps the parent from taking a sideways drag.
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InsideHorizontalListView extends HorizontalListView {

    public InsideHorizontalListView(Context context) {
        super(context);
    }

    public InsideHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            boolean active = ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE;
            getParent().requestDisallowInterceptTouchEvent(active);
        }
        return super.dispatchTouchEvent(ev);
    }
}
