// Stand-in for the StickyListHeaders library under the shrunk member names that the app calls (the served 2.7.0 has only its full names): a list that shows each group's header above the group's first item.
package se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose adapter groups its items: each group's header is shown above the group's first
 * item. Item clicks report the adapter's positions.
 */
public class StickyListHeadersListView extends FrameLayout {

    private final ListView list;
    private StickyListHeadersAdapter adapter;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ListView(context);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The list view inside. */
    public ListView c() {
        return list;
    }

    /** The adapter, or null. */
    public ListAdapter b() {
        return adapter;
    }

    /** The number of header views of the list. */
    public int d() {
        return list.getHeaderViewsCount();
    }

    /** The first visible position. */
    public int e() {
        return list.getFirstVisiblePosition();
    }

    public void a(AbsListView.OnScrollListener listener) {
        list.setOnScrollListener(listener);
    }

    public void a(final StickyListHeadersAdapter newAdapter) {
        adapter = newAdapter;
        list.setAdapter(newAdapter == null ? null : new GroupedAdapter(newAdapter));
    }

    public void setEmptyView(View emptyView) {
        list.setEmptyView(emptyView);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }

    /** Shows the item with its group's header above it when it opens the group. */
    private static class GroupedAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter inner;

        GroupedAdapter(StickyListHeadersAdapter inner) {
            this.inner = inner;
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

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout wrapper = new LinearLayout(parent.getContext());
            wrapper.setOrientation(LinearLayout.VERTICAL);
            if (position == 0 || inner.getHeaderId(position) != inner.getHeaderId(position - 1)) {
                wrapper.addView(inner.getHeaderView(position, null, wrapper));
            }
            wrapper.addView(inner.getView(position, null, wrapper));
            return wrapper;
        }
    }
}
