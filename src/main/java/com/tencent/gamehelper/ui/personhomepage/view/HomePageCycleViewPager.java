package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager whose moves to another page pass through clampPosition(), so a subclass can limit how
 * far one move goes.
 */
public class HomePageCycleViewPager extends ViewPager {

    public HomePageCycleViewPager(Context context) {
        super(context);
    }

    public HomePageCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page a move to position lands on; the pager itself allows any page. */
    public int clampPosition(int position) {
        return position;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(clampPosition(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(clampPosition(item), smoothScroll);
    }
}
