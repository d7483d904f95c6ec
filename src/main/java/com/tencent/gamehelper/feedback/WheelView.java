/*
 * A ScrollView that holds one vertical LinearLayout, rebuilt from the adapter whenever the
 * adapter, the visible count or the data change. onMeasure gives every row the first row's height
 * and pads the column by half the visible rows, so row i sits in the middle slot when scrollY
 * equals i times itemHeight. Each scroll change or touch release reposts a settle task. About 80
 * ms after the last one, snap rounds to the nearest row, scrolls there and tells the listeners if
 * the row changed. draw lays the shadows and the middle-row foreground over the rows.
 */
package com.tencent.gamehelper.feedback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: the adapter's rows in a column, of which a few show; the row in the middle is
 * the current one. A drag or fling stops on a row; listeners hear when the current row changes.
 */
public class WheelView extends ScrollView implements BaseWheelAdapter.DataObserver {

    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    /**
     * The ScrollView's only child; every row lives inside it.
     */
    private final LinearLayout column;
    private final List<OnWheelChangedListener> listeners = new ArrayList<>();
    private BaseWheelAdapter adapter;
    /**
     * Only odd counts fit exactly: the height is visibleItems / 2 * 2 + 1 rows, so 4 gives the
     * same five-row wheel as 5.
     */
    private int visibleItems = 5;
    /**
     * Stays 0 until a measure with at least one row; snap and the overlays in draw do nothing
     * while it is 0.
     */
    private int itemHeight;
    private int currentItem;
    private Drawable foreground;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    /**
     * One shared instance, so removeCallbacks can cancel a pending settle before it is reposted,
     * which debounces a burst of scroll events into a single snap.
     */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            snap();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setVisibleItems(int count) {
        // Clamped to at least 1; the rows are rebuilt and layout is requested again.
        visibleItems = Math.max(1, count);
        rebuild();
    }

    public void setWheelBackground(int drawableRes) {
        setBackgroundResource(drawableRes);
    }

    public void setWheelForeground(int drawableRes) {
        foreground = ContextCompat.getDrawable(getContext(), drawableRes);
        invalidate();
    }

    /** Shades over the rows above and below the current one, from the edge to the middle. */
    public void setShadowColors(int start, int middle, int end) {
        int[] colors = {start, middle, end};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    /**
     * Leaving the old adapter's observers means its later changes no longer rebuild this wheel.
     */
    public void setViewAdapter(BaseWheelAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterObserver(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerObserver(this);
        }
        rebuild();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        listeners.remove(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        // Out-of-range indexes are clamped, e.g. 9 with 5 rows becomes 4, and -1 becomes 0.
        index = Math.max(0, Math.min(count - 1, index));
        // Listeners hear of the change at once, before the scroll moves.
        changeTo(index);
        final int target = index;
        // The scroll is posted so it runs after the current message, by which time a pending
        // layout may have set itemHeight; with itemHeight still 0 it scrolls to the top.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, target * itemHeight);
            }
        });
    }

    private void changeTo(int index) {
        int old = currentItem;
        currentItem = index;
        if (old != index) {
            // A copy is iterated, so a listener may remove itself inside onChanged.
            for (OnWheelChangedListener listener : new ArrayList<>(listeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    @Override
    public void onDataChanged() {
        // The scroll offset survives the rebuild, and currentItem is left as it was; if the row
        // count shrank, the next settle clamps it.
        int scroll = getScrollY();
        rebuild();
        scrollTo(0, scroll);
    }

    private void rebuild() {
        column.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, column);
            column.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (column.getChildCount() > 0) {
            View first = column.getChildAt(0);
            // An unspecified height yields the first row's natural height, which every row then
            // takes; the max of 1 keeps the height non-zero for the divisions in snap.
            first.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = Math.max(first.getMeasuredHeight(), 1);
            for (int i = 0; i < column.getChildCount(); i++) {
                column.getChildAt(i).getLayoutParams().height = itemHeight;
            }
            // E.g. itemHeight 40 and visibleItems 5 give 80 px of padding at each end and a 200 px
            // wheel; at scrollY 0, row 0 spans 80 to 120, which is the middle slot.
            int padding = itemHeight * (visibleItems / 2);
            column.setPadding(0, padding, 0, padding);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * (visibleItems / 2 * 2 + 1), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Every scroll step pushes the settle back by 80 ms, so it runs only once the scroll,
        // including a fling, has paused.
        removeCallbacks(settle);
        postDelayed(settle, 80);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        // A release with no scroll after it would otherwise never settle, so the settle is posted
        // here as well.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(settle);
            postDelayed(settle, 80);
        }
        return handled;
    }

    private void snap() {
        if (itemHeight <= 0 || adapter == null || adapter.getCount() == 0) {
            return;
        }
        // E.g. scrollY 130 with itemHeight 40 gives 3.25, so row 3, and the wheel scrolls to 120.
        int index = Math.round(getScrollY() / (float) itemHeight);
        index = Math.max(0, Math.min(adapter.getCount() - 1, index));
        if (getScrollY() != index * itemHeight) {
            smoothScrollTo(0, index * itemHeight);
        }
        // The change is reported before the smooth scroll ends; that scroll reposts settle, which
        // lands on the exact offset and then finds no change to report.
        changeTo(index);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (itemHeight <= 0) {
            return;
        }
        // The canvas is in content coordinates shifted by the scroll, so bounds built from
        // getScrollY keep the overlays fixed on screen while the rows move under them.
        int top = getScrollY();
        int middleTop = top + itemHeight * (visibleItems / 2);
        if (topShadow != null) {
            topShadow.setBounds(0, top, getWidth(), middleTop);
            topShadow.draw(canvas);
            // bottomShadow is always set together with topShadow, so the one null check covers
            // both; it covers the area below the middle row down to the wheel's bottom edge.
            bottomShadow.setBounds(0, middleTop + itemHeight, getWidth(), top + getHeight());
            bottomShadow.draw(canvas);
        }
        if (foreground != null) {
            foreground.setBounds(0, middleTop, getWidth(), middleTop + itemHeight);
            foreground.draw(canvas);
        }
    }
}
