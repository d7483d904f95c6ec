package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The tabs of the moment screen. The listener hears every touch on the tab row, before the tabs.
 */
public class MomentTabPageIndicator extends TabPageIndicator {

    public interface OnTabTouchListener {
        void onTabTouch(MotionEvent ev);
    }

    private OnTabTouchListener tabTouchListener;

    public MomentTabPageIndicator(Context context) {
        super(context);
    }

    public MomentTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabTouchListener(OnTabTouchListener listener) {
        tabTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (tabTouchListener != null) {
            tabTouchListener.onTabTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void refreshTabs() {
        notifyDataSetChanged();
    }

    /** Shows the drawable at the right of the tab's title (0 removes it). */
    public void setTabBadge(int index, int drawableRes) {
        android.view.View tab = getTabView(index);
        if (tab instanceof android.widget.TextView) {
            ((android.widget.TextView) tab).setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
        }
    }

    public void setCurrentTab(int index) {
        setCurrentItem(index);
    }
}
