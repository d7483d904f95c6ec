// Stand-in for the ViewPagerIndicator library (not served) under the shrunk member names that the app calls.
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

/**
 * A row of tabs, one a page of a ViewPager, titled by the adapter's page titles: tapping a tab
 * turns to its page, and turning pages selects the tab.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /** A page without a title. */
    protected static final CharSequence a = "";

    /** A tab. */
    public static class TabView extends TextView {
        private int index;

        public TabView(Context context) {
            this(context, null);
        }

        public TabView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setGravity(Gravity.CENTER);
        }

        /** The largest text size this tab shows (when selected). */
        public float a() {
            return getTextSize();
        }

        /** Tells the tab which page is selected. */
        public void a(int selectedIndex) {
            setSelected(selectedIndex == index);
        }

        /** Sets the tab's page index. */
        public void b(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /** A tab laid out with an icon around its TabView. */
    public interface b_2 {
        TabView a();

        View getRootView();

        void a(int index, c_2 iconProvider);
    }

    /** An adapter that gives tabs icons. */
    public interface c_2 {
    }

    /** Turns to the tapped tab's page (the tab's tag is its index). */
    protected final View.OnClickListener b = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag instanceof Integer) {
                a((Integer) tag);
            }
        }
    };

    /** Holds the tab row and any decoration. */
    protected final FrameLayout c;
    /** The tab row. */
    protected IcsLinearLayout d_3;
    protected ViewPager e;
    /** The selected page. */
    protected int f;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        a(context, attrs);
        c = new FrameLayout(context);
        d_3 = a(context, 0);
        c.addView(d_3, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(c, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Reads the view's attributes; subclasses read theirs here. */
    protected void a(Context context, AttributeSet attrs) {
    }

    /** Makes the tab row. */
    protected IcsLinearLayout a(Context context, int themeAttr) {
        return new IcsLinearLayout(context, themeAttr);
    }

    public void setViewPager(ViewPager pager) {
        if (e == pager) {
            return;
        }
        if (e != null) {
            e.removeOnPageChangeListener(this);
        }
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        e = pager;
        pager.addOnPageChangeListener(this);
        b();
    }

    /** Rebuilds the tabs from the adapter. */
    public void b() {
        d_3.removeAllViews();
        PagerAdapter adapter = e.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TabView tab = new TabView(getContext());
            tab.b(i);
            tab.setTag(i);
            tab.setFocusable(true);
            tab.setOnClickListener(b);
            tab.setText(title == null ? a : title);
            d_3.addView(tab, new IcsLinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        a(f + 1 > count ? 0 : f);
        requestLayout();
    }

    /** Selects the page and its tab. */
    public void a(int item) {
        if (e == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        f = item;
        e.setCurrentItem(item);
        for (int i = 0; i < d_3.getChildCount(); i++) {
            View child = d_3.getChildAt(i);
            child.setSelected(i == item);
            a(child, item);
        }
    }

    /** Tells a tab view which page is selected; tabs of other kinds hear it here. */
    protected void a(View view, int selectedIndex) {
    }

    /** Also tells the given listener of the pager's page changes. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        a(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
