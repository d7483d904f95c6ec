/*
 * Keeps a scrollable row of tab views in step with a ViewPager. setViewPager registers the
 * indicator as the pager's page listener and builds one tab per adapter page through createTab. A
 * tap on a tab calls setCurrentItem, and a page change from the pager arrives in onPageSelected.
 * Both paths store selectedIndex and call updateTabs, which restyles every tab and, after the next
 * layout pass, scrolls the current one to the middle. The three page callbacks are also forwarded
 * to the single listener given to setOnPageChangeListener.
 */
package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page, titled with the adapter's page titles. The current tab is
 * highlighted and scrolled into view; a tap on a tab turns the pager to its page. An adapter that
 * is an {@link IndicatorIconProvider} puts an icon beside each title.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    protected static final int SELECTED_COLOR = 0xFFF5A623;
    protected static final int NORMAL_COLOR = 0xFF666666;

    /**
     * The scroll view's only child; its children are the tabs in page order, so a child's index
     * equals its page index.
     */
    protected final LinearLayout tabLayout;
    protected ViewPager viewPager;
    protected ViewPager.OnPageChangeListener listener;
    protected int selectedIndex;
    /**
     * The defaults are in sp. setTextSizes switches the unit to pixels, and no method switches it
     * back.
     */
    protected float selectedTextSize = 16;
    protected float normalTextSize = 15;
    protected int textSizeUnit = TypedValue.COMPLEX_UNIT_SP;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager pager) {
        // Binding the same pager again returns without rebuilding; notifyDataSetChanged does that.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        // Checked before the pager is stored, because notifyDataSetChanged reads its adapter.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** The text size of the current tab and of the others, in pixels. */
    public void setTextSizes(int selectedSizePx, int normalSizePx) {
        textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
        selectedTextSize = selectedSizePx;
        normalTextSize = normalSizePx;
        updateTabs();
    }

    protected View createTab(int index, CharSequence title, int iconRes) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        // 12dp of side padding, converted for the screen density: at density 2 it is 24px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        tab.setPadding(padding, 0, padding, 0);
        if (iconRes != 0) {
            tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
        }
        return tab;
    }

    @Override
    public void notifyDataSetChanged() {
        // The tabs are always rebuilt from scratch; with no pager bound the row is left empty.
        tabLayout.removeAllViews();
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        IndicatorIconProvider icons = adapter instanceof IndicatorIconProvider ? (IndicatorIconProvider) adapter : null;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            View tab = createTab(i, title == null ? "" : title, icons != null ? icons.getIconResId(i) : 0);
            // Each listener keeps its own page index, and a tap goes through setCurrentItem like a
            // change made in code.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Clamped to the last tab: current item 5 with 3 pages gives min(5, 2) = 2. With no pages
        // it is 0, and updateTabs then finds no child to scroll to.
        selectedIndex = Math.min(viewPager.getCurrentItem(), Math.max(count - 1, 0));
        updateTabs();
        requestLayout();
    }

    protected void updateTabs() {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View child = tabLayout.getChildAt(i);
            boolean selected = i == selectedIndex;
            child.setSelected(selected);
            if (child instanceof TextView) {
                TextView tab = (TextView) child;
                tab.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
                tab.setTextSize(textSizeUnit, selected ? selectedTextSize : normalTextSize);
            }
        }
        final View selected = tabLayout.getChildAt(selectedIndex);
        if (selected != null) {
            // Posted so that it runs after layout, when getLeft and the widths are known. The
            // target centres the tab: left 400, bar 360 and tab 80 give 400 - (360 - 80) / 2 =
            // 260, and HorizontalScrollView clamps the value to its range.
            post(new Runnable() {
                @Override
                public void run() {
                    // a row that fits the bar has nothing to scroll: a smooth scroll would still run until a frame is drawn, and take the next touch as its catch
                    if (tabLayout.getWidth() > getWidth()) smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // The pager may also report the change through onPageSelected. Setting the index and
        // styles here covers the case where it reports nothing, as when the page is already
        // current.
        viewPager.setCurrentItem(item);
        selectedIndex = item;
        updateTabs();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        updateTabs();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    /** The tab view at this index, or null. */
    public View getTabView(int index) {
        // Null when index is outside 0 to childCount - 1, as ViewGroup.getChildAt returns.
        return tabLayout.getChildAt(index);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color == 0 ? Color.TRANSPARENT : color);
    }
}
