package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh of the home page. With a top view set (the own page's header), a pull only
 * starts while that view is fully in sight.
 */
public class HomePageRefreshLayout extends SwipeRefreshLayout {

    private View topView;

    public HomePageRefreshLayout(Context context) {
        super(context);
    }

    public HomePageRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }

    /** Stops a running refresh. */
    public void resetState() {
        setRefreshing(false);
    }

    @Override
    public boolean canChildScrollUp() {
        if (topView != null && topView.getTop() < 0) {
            return true;
        }
        return super.canChildScrollUp();
    }
}
