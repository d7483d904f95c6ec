/*
 * Makes a GridView show header views above the adapter's items, each header filling a whole row.
 * Added headers go into two parallel lists, the views and the full-width rows that wrap them, and
 * every addHeaderView sets the last adapter again so it is rewrapped in a HeaderAdapter that puts
 * one row of cells per header before the items. The constructor installs a single dispatcher as
 * GridView's own scroll listener, which hands each event first to the internal listener and then
 * to the public one.
 */
package com.handmark.pulltorefresh.floating_header;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header rows: each header takes a whole row across all columns, before the
 * adapter's items. Besides the public scroll listener it has an internal one that always hears
 * scrolling too.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    /**
     * Parallel to headerRows: header i sits inside headerRows.get(i), which the adapter shows as
     * row i.
     */
    private final List<View> headers = new ArrayList<>();
    private final List<FrameLayout> headerRows = new ArrayList<>();
    /**
     * The caller's unwrapped adapter, kept so addHeaderView can wrap it again with the new header
     * count.
     */
    private ListAdapter adapter;
    private AbsListView.OnScrollListener internalScrollListener;
    private AbsListView.OnScrollListener scrollListener;

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered once, on GridView itself; the overridden setOnScrollListener only stores the
        // listener, so this dispatcher is never replaced.
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (internalScrollListener != null) {
                    internalScrollListener.onScrollStateChanged(view, scrollState);
                }
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (internalScrollListener != null) {
                    internalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void setInternalScrollListener(AbsListView.OnScrollListener listener) {
        internalScrollListener = listener;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Stored for the dispatcher instead of being passed to GridView, which would drop the
        // dispatcher and with it the internal listener.
        scrollListener = listener;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // The row wrapper lets the header measure at the grid's full width even though it sits in
        // a single cell.
        FrameLayout row = new FullWidthRow(getContext());
        row.addView(view);
        headerRows.add(row);
        // Rewraps the current adapter so the new header's row is counted; with no adapter set yet,
        // the wrapper holds null and shows only header cells.
        setAdapter(adapter);
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // Without headers the adapter goes in unwrapped.
        super.setAdapter(headers.isEmpty() ? adapter : new HeaderAdapter(adapter));
    }

    private int columns() {
        // Kept at one or more so the cell count and the division and remainder in the adapter
        // never use zero or a negative column count.
        return Math.max(1, getNumColumns());
    }

    /**
     * Spans the grid's whole width from the first cell of its row.
     */
    private final class FullWidthRow extends FrameLayout {
        FullWidthRow(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width inside the grid's padding: a 1080 px grid with 24 px padding on each side
            // measures the row at exactly 1032 px. Until the grid has been measured the width is
            // zero or less, and the given spec is used instead.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : widthMeasureSpec,
                    heightMeasureSpec);
        }
    }

    /**
     * Puts each header in the first cell of its own row and empty cells of the same height
     * after it.
     */
    private final class HeaderAdapter extends BaseAdapter {
        private final ListAdapter inner;

        HeaderAdapter(ListAdapter inner) {
            this.inner = inner;
            if (inner != null) {
                // Relays the inner adapter's changes so the grid, which only observes this
                // wrapper, redraws.
                inner.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        notifyDataSetInvalidated();
                    }
                });
            }
        }

        private int headerCells() {
            // Each header fills a row of cells: 2 headers on 3 columns take cells 0 to 5, and
            // inner item 0 is cell 6.
            return headers.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + (inner == null ? 0 : inner.getCount());
        }

        @Override
        public Object getItem(int position) {
            // Header cells carry no item and the id -1; item positions are shifted back by the
            // header cells.
            return position < headerCells() ? null : inner.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : inner.getItemId(position - headerCells());
        }

        @Override
        public boolean isEnabled(int position) {
            // Header cells are never enabled, so taps on them don't count as item clicks.
            return position >= headerCells() && inner.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            // The inner types plus two, so the filler type base + 1 stays within the count.
            return (inner == null ? 1 : inner.getViewTypeCount()) + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int base = inner == null ? 1 : inner.getViewTypeCount();
            if (position < headerCells()) {
                // The first cell of a header row is IGNORE so the grid never recycles the row into
                // another position; the other cells are fillers. With 3 columns, cell 4 is a
                // filler in row 1.
                return position % columns() == 0 ? AdapterView.ITEM_VIEW_TYPE_IGNORE : base + 1;
            }
            return inner.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                // The cell position divided by the column count gives the header row.
                final FrameLayout row = headerRows.get(position / columns());
                if (position % columns() == 0) {
                    return row;
                }
                // Here convertView can only be a recycled filler, since header rows are never
                // recycled; it stays invisible and as tall as the header row so that grid row
                // keeps the header's height.
                View filler = convertView != null ? convertView : new View(parent.getContext());
                filler.setVisibility(View.INVISIBLE);
                filler.setMinimumHeight(row.getMeasuredHeight());
                return filler;
            }
            // Item cells go to the inner adapter at their shifted position.
            return inner.getView(position - headerCells(), convertView, parent);
        }
    }
}
