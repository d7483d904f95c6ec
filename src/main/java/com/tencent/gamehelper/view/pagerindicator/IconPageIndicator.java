/*
 * Keeps one ImageView child per adapter page and marks the current page through each view's
 * selected state. notifyDataSetChanged rebuilds the children from the pager's adapter.
 * setViewPager calls it once, and it must be called again whenever the page count or the icons
 * change. Page selections, whether from the pager or from setCurrentItem, update which child is
 * selected. Each page callback is also passed on to the listener set with setOnPageChangeListener.
 */
package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of small icons, one per page; the current one is shown selected. An adapter that is an
 * {@link IndicatorIconProvider} gives the icons, else a dot stands for each page.
 */
public class IconPageIndicator extends LinearLayout implements PageIndicator {

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * The index of the child shown as selected. An index outside the children selects none.
     */
    private int selectedIndex;

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Builds a new 6dp drawable on each call, so each page's ImageView has a drawable of its own.
     */
    private StateListDrawable dot() {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        GradientDrawable on = new GradientDrawable();
        on.setShape(GradientDrawable.OVAL);
        on.setColor(0xFFF5A623);
        on.setSize(size, size);
        GradientDrawable off = new GradientDrawable();
        off.setShape(GradientDrawable.OVAL);
        off.setColor(0x99FFFFFF);
        off.setSize(size, size);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_selected}, on);
        // The selected state comes first because a StateListDrawable uses the first entry that
        // matches, and the empty set matches every state.
        states.addState(new int[0], off);
        return states;
    }

    @Override
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // The children are removed before the adapter check, so a pager without an adapter leaves
        // the row empty.
        removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        // An adapter that is not an IndicatorIconProvider gets a dot for every page.
        IndicatorIconProvider icons = adapter instanceof IndicatorIconProvider ? (IndicatorIconProvider) adapter : null;
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView view = new ImageView(getContext());
            int icon = icons != null ? icons.getIconResId(i) : 0;
            // A resource id of 0 from the provider also falls back to a dot.
            if (icon != 0) {
                view.setImageResource(icon);
            } else {
                view.setImageDrawable(dot());
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = margin;
            // 3dp on each side puts 6dp between neighbouring icons.
            params.rightMargin = margin;
            addView(view, params);
        }
        selectedIndex = viewPager.getCurrentItem();
        updateSelection();
        requestLayout();
    }

    private void updateSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            // For dots, this switches between the orange drawable and the translucent one. A
            // provider's icon changes only if its drawable has states.
            getChildAt(i).setSelected(i == selectedIndex);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // Needs setViewPager first, since viewPager is used here without a check.
        viewPager.setCurrentItem(item);
        selectedIndex = item;
        updateSelection();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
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
        updateSelection();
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
}
