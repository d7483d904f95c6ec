/*
 * Variant of the recycler pull-to-refresh view whose inner view is a
 * HeaderFooterStaggeredGridView. Both factory overrides go through createStaggeredGridView, so
 * either path yields the same type, and scrolling the header still reaches loadMoreIfAtEnd.
 */
package com.handmark.pulltorefresh.floating_header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FloatingHeaderPullRefreshStaggeredGridView extends FloatingHeaderPullRefreshRecyclerView {
    @Override
    protected HeaderFooterRecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        return createStaggeredGridView(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createStaggeredGridView(context, attrs);
    }

    public FloatingHeaderPullRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Its result must be a HeaderFooterRecyclerView subtype, since createRecyclerView returns it
     * directly.
     */
    protected HeaderFooterStaggeredGridView createStaggeredGridView(Context context, AttributeSet attrs) {
        return new HeaderFooterStaggeredGridView(context, attrs) {
            @Override
            public void onHeaderScroll() {
                // Scrolling the header forwards to this view's loadMoreIfAtEnd(), the same as the
                // parent class does.
                FloatingHeaderPullRefreshStaggeredGridView.this.loadMoreIfAtEnd();
            }
        };
    }
}
