/*
 * A PagerAdapter over ListItems that can wrap around endlessly and reuses page views by page type.
 * In infinite mode, pager positions map to list items by modulo. instantiateItem takes a view from
 * the queue for the item's page type, builds a ViewHolder on it, binds it, and tags the view with
 * its type and pager position. destroyItem removes the matching view and returns it to its type's
 * queue. Page types index recycledViews directly, so only types from 0 to its size minus one are
 * recycled.
 */
package com.tencent.dslist;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.res.R;

import java.util.List;
import java.util.Queue;

public class SlidePageAdapterEx<T extends ListItem> extends PagerAdapter {
    private static final int slidePageTag = R.id._slide_page_view_holder_tag_;
    private static final int viewTypeTag = R.id._item_view_type_tag_;
    private static final int positionTag = R.id._item_position_tag_;
    private Context context;
    private List<T> items;
    private boolean infinite;
    private List<Queue<View>> recycledViews;

    private T getItem(int position) {
        return (position < 0 || position >= items.size()) ? null : items.get(position);
    }

    @Override
    public int getCount() {
        if (!infinite) {
            return getItemCount();
        } else {
            int n = getItemCount();
            // Rounds Integer.MAX_VALUE down to a multiple of n so each item appears equally often;
            // for example, n = 3 gives 3 * 715827882 = 2147483646.
            return n <= 0 ? 0 : n * (Integer.MAX_VALUE / n);
        }
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns -1 for an empty list, which getItem turns into null.
     */
    public int toRealPosition(int position) {
        int realPosition = -1;
        int n = getItemCount();
        if (n > 0) {
            realPosition = position % n;
        }
        return realPosition;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        int realPosition = toRealPosition(position);
        T item = getItem(realPosition);
        if (item == null) {
            return null;
        }
        View recycledView = pollRecycledView(item);
        ViewHolder holder = ViewHolder.create(context, recycledView, container, item.getLayoutId(),
                position, slidePageTag);
        // If no holder could be built, the borrowed view goes back to its queue instead of being
        // dropped.
        if (holder == null) {
            recycleView(recycledView);
            return null;
        }

        // Unlike SlidePageAdapter, this passes the list index, the real item count and whether a
        // recycled view was reused.
        item.bind(holder, realPosition, getItemCount(), recycledView != null);
        View view = holder.getView();
        // recycleView later reads this type tag to choose the view's queue.
        view.setTag(viewTypeTag, item.getPageType());
        view.setTag(positionTag, position);
        container.addView(view);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        for (int i = 0, n = container.getChildCount(); i < n; i++) {
            View child = container.getChildAt(i);
            if (isViewFromObject(child, object)) {
                container.removeView(child);
                recycleView(child);
                break;
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object != null && view != null && object.equals(view.getTag(slidePageTag));
    }

    private View pollRecycledView(T item) {
        View recycledView = null;
        if (item != null) {
            int viewType = item.getPageType();
            if (hasRecycler(viewType)) {
                recycledView = recycledViews.get(viewType).poll();
            }
        }
        return recycledView;
    }

    private void recycleView(View view) {
        if (view != null) {
            Object tag = view.getTag(viewTypeTag);
            // Views without an Integer type tag, or with a type outside the queue list, are not
            // recycled.
            if (tag instanceof Integer) {
                int viewType = (int) tag;
                if (hasRecycler(viewType)) {
                    recycledViews.get(viewType).offer(view);
                }
            }
        }
    }

    private boolean hasRecycler(int viewType) {
        return viewType >= 0 && viewType < recycledViews.size();
    }

}
