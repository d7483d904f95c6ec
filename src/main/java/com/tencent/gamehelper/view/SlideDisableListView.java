/*
 * A ListView that sizes itself to at most maxItems rows and takes no touches. onMeasure works out
 * the height from a fixed itemHeight, or without one by measuring the first rows from the adapter,
 * then adds one divider per row and caches the result. onInterceptTouchEvent claims every event
 * and onTouchEvent declines it. As a result, neither the rows nor the list handle touches, so the
 * list cannot scroll or deliver item clicks.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tencent.gamehelper.res.StyleableAttrs;

public class SlideDisableListView extends ListView {

    /**
     * Row cap, read from attribute index 0, with a default of 3.
     */
    private int maxItems = 3;
    /**
     * Set to -1 until onMeasure first computes a height. A computed height of 0 also counts as not
     * yet measured and triggers another pass.
     */
    private int cachedHeight = -1;
    /**
     * Because this is never cleared, the height is computed on the first measure with an adapter
     * that gives a non-zero height and then reused, even if the adapter's item count changes.
     */
    private boolean measureOnce = true;
    /**
     * Fixed row height in pixels from attribute index 1. It stays 0 when that attribute is not
     * set, which makes onMeasure measure real item views.
     */
    private float itemHeight;

    public SlideDisableListView(Context context) {
        this(context, null);
    }

    public SlideDisableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideDisableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Walks only the attributes actually set, keyed by their index in
        // StyleableAttrs.SlideDisableListView. recycle afterwards returns the TypedArray to the
        // pool.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                StyleableAttrs.SlideDisableListView, defStyle, 0);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0:
                    maxItems = typedArray.getInteger(attr, 3);
                    break;
                case 1:
                    itemHeight = typedArray.getDimension(attr, 90);
                    break;
            }
        }

        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ListAdapter adapter = getAdapter();
        if (adapter != null) {
            if (!measureOnce || cachedHeight <= 0) {
                // The row count is capped at the adapter's current count without changing maxItems.
                int rows = Math.min(maxItems, adapter.getCount());
                int height = 0;
                if (itemHeight > 0) {
                    height = (int) (itemHeight * rows);
                } else {
                    for (int i = 0; i < rows; i++) {
                        // Fallback path: inflates fresh views for the first rows and measures each
                        // with the list's own specs.
                        View item = adapter.getView(i, null, this);
                        item.measure(widthMeasureSpec, heightMeasureSpec);
                        height += item.getMeasuredHeight();
                    }
                }
                int dividerHeight = getDividerHeight();
                // One divider is counted per row. For example, itemHeight 40, maxItems 3, 5 items
                // and divider 2 give 3 rows and 40 * 3 + 2 * 3 = 126.
                cachedHeight = height + dividerHeight * rows;
            }
            // With no adapter, the size from super.onMeasure is kept.
            setMeasuredDimension(widthMeasureSpec, cachedHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

}
