// Stand-in for the ViewPagerIndicator library (not served) under the shrunk member names that the app calls.
package com.viewpagerindicator;

import android.content.Context;
import android.view.View;

/**
 * A tab row that spreads its tabs evenly; when it wraps its content, tabs keep their own width
 * and stand apart by the separator width.
 */
public class AutoSeparateLinearLayout extends IcsLinearLayout {

    private int separatorWidth;
    private boolean wrapContent;

    public AutoSeparateLinearLayout(Context context, int themeAttr) {
        super(context, themeAttr);
    }

    /** The space between tabs. */
    public void a(int separatorWidth) {
        this.separatorWidth = separatorWidth;
        requestLayout();
    }

    /** Whether the row wraps its tabs instead of filling its width. */
    public void a(boolean wrapContent) {
        this.wrapContent = wrapContent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (wrapContent) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                lp.weight = 0;
                lp.width = LayoutParams.WRAP_CONTENT;
                lp.leftMargin = i == 0 ? 0 : separatorWidth;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
