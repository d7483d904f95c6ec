package com.handmark.pulltorefresh.floating_header;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * HeaderFooterRecyclerView laid out as a vertical staggered grid of two columns; headers and
 * footers take the full width.
 */
public class HeaderFooterStaggeredGridView extends HeaderFooterRecyclerView {
    public HeaderFooterStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
    }
}
