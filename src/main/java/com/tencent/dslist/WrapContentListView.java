/*
 * A ListView that sizes its height to its content, up to an optional android:maxHeight, by always
 * measuring with an AT_MOST height spec.
 */
package com.tencent.dslist;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class WrapContentListView extends ListView {

    private int maxHeight;

    public WrapContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WrapContentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.maxHeight,
            });
            // Index 0 is maxHeight, the only requested attribute; if it is absent or zero, no cap
            // applies.
            maxHeight = typedArray.getDimensionPixelSize(0, 0);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is replaced. Without a cap, Integer.MAX_VALUE >> 2 still fits
        // the 30 bits MeasureSpec leaves for size, while a positive maxHeight bounds the result.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                maxHeight > 0 ? maxHeight : Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST));
    }
}
