/*
 * Wraps the adapter given to setAdapter so positions run headers first, then the adapter's items,
 * then footers. The wrapper reads the view's header and footer lists on each call, so views added
 * later appear once refreshWrapper notifies it. Headers and footers get view types from two
 * reserved ranges near Integer.MIN_VALUE and are held in FixedViewHolders, while all other
 * positions and the inner adapter's change notices are shifted by the header count. Each scroll
 * also calls the onHeaderScroll hook.
 */
package com.handmark.pulltorefresh.floating_header;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that shows header views before and footer views after its adapter's items; the
 * adapter set on it is wrapped so that positions after the headers are the adapter's own.
 */
public class HeaderFooterRecyclerView extends RecyclerView {
    /**
     * Header i gets type MIN_VALUE + i and footer j gets MIN_VALUE + 10000 + j; the inner
     * adapter's types must stay out of these ranges, and headers must number fewer than 10000 for
     * the two ranges not to meet.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE + 10000;

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public HeaderFooterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // Nothing is notified until an adapter is set; the wrapper then counts the new view at
        // once.
        refreshWrapper();
    }

    public void addFooterView(View view) {
        footers.add(view);
        refreshWrapper();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // null clears the adapter; anything else is wrapped, so getAdapter returns the wrapper,
        // not the given adapter.
        super.setAdapter(adapter == null ? null : new WrapperAdapter(adapter));
    }

    private void refreshWrapper() {
        Adapter wrapper = getAdapter();
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    /**
     * Called as the view scrolls, headers included.
     */
    public void onHeaderScroll() {
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // onHeaderScroll runs after the view has scrolled, once per scroll step.
        super.onScrolled(dx, dy);
        onHeaderScroll();
    }

    private final class WrapperAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        WrapperAdapter(Adapter adapter) {
            inner = adapter;
            // Inner positions are shifted by the current header count; with 2 headers, an insert
            // of 3 items at 0 becomes an insert at positions 2 to 4.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + headers.size(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headers.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // A RecyclerView adapter reports a move of one item only (notifyItemMoved).
                    notifyItemMoved(fromPosition + headers.size(), toPosition + headers.size());
                }
            });
        }

        @Override
        public int getItemCount() {
            // For example, 2 headers, 5 items and 1 footer give 8 positions.
            return headers.size() + inner.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                return TYPE_HEADER_BASE + position;
            }
            int innerPosition = position - headers.size();
            // Footers come after the inner items: in that example position 7 gives innerPosition
            // 5, so it is footer 0 with type MIN_VALUE + 10000.
            if (innerPosition >= inner.getItemCount()) {
                return TYPE_FOOTER_BASE + innerPosition - inner.getItemCount();
            }
            return inner.getItemViewType(innerPosition);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Types inside either reserved range get an empty fixed holder; the view itself is put
            // in by onBindViewHolder.
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headers.size()) {
                return new FixedViewHolder(parent.getContext());
            }
            if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footers.size()) {
                return new FixedViewHolder(parent.getContext());
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder instanceof FixedViewHolder) {
                int innerPosition = position - headers.size();
                // Headers are indexed by position, footers by what remains after the inner items.
                View fixed = position < headers.size() ? headers.get(position)
                        : footers.get(innerPosition - inner.getItemCount());
                ((FixedViewHolder) holder).bind(fixed);
                return;
            }
            inner.onBindViewHolder(holder, position - headers.size());
        }
    }

    /**
     * Holds one header or footer view, across the full width of a staggered grid.
     */
    private static final class FixedViewHolder extends ViewHolder {
        FixedViewHolder(Context context) {
            // A FrameLayout container with full-span params, so in a staggered grid a header or
            // footer crosses all the columns.
            super(new FrameLayout(context));
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            itemView.setLayoutParams(lp);
        }

        void bind(View fixed) {
            FrameLayout container = (FrameLayout) itemView;
            // A view has only one parent, so it is taken out of any other container, such as a
            // recycled holder's, before being added; if it already sits here nothing changes.
            if (fixed.getParent() != container) {
                if (fixed.getParent() != null) {
                    ((ViewGroup) fixed.getParent()).removeView(fixed);
                }
                container.removeAllViews();
                container.addView(fixed);
            }
        }
    }
}
