package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Tabs that sit in the middle of the bar while they are narrower than it. The style attributes
 * name the theme style the caller wants; they are kept, the tabs keep the app's look.
 */
public class CenterTabPageIndicator extends TabPageIndicator {

    private int indicatorStyle;
    private int tabStyle;

    public CenterTabPageIndicator(Context context) {
        this(context, null);
    }

    public CenterTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
        tabLayout.setLayoutParams(params);
    }

    public void setIndicatorStyle(int styleAttr) {
        indicatorStyle = styleAttr;
    }

    public void setTabStyle(int styleAttr) {
        tabStyle = styleAttr;
    }
}
