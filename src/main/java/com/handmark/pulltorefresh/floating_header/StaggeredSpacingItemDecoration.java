/*
 * Item decoration for a StaggeredGridLayoutManager. Full-span items get no inset. Other items get
 * full spacing on the grid's outer left and right edges and half spacing between columns, and
 * items among the last spanCount adapter positions also get bottom spacing.
 */
package com.handmark.pulltorefresh.floating_header;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class StaggeredSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;

    public StaggeredSpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (lp.isFullSpan()) {
            outRect.set(0, 0, 0, 0);
        } else {
            int position = lp.getSpanIndex();
            int pos = lp.getViewLayoutPosition();
            int totalCount = parent.getAdapter().getItemCount();
            boolean first = position == 0;
            boolean last = position == spanCount - 1;
            boolean top = position < spanCount;
            boolean bottom = pos >= totalCount - spanCount;
            // For example, with spanCount 2 and spacing 20, span index 0 gets left 20, top 20 and
            // right 10. Span index 1 gets left 10, top 20 and right 20. Bottom is 20 only in the
            // last 2 positions, otherwise 0.
            outRect.set(first ? spacing : spacing / 2, top ? spacing : spacing / 2, last ? spacing : spacing / 2, bottom ? spacing : 0);
        }
    }
}
