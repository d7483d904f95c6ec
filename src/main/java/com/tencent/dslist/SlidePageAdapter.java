/*
 * A PagerAdapter that shows a list of PageItems as an endlessly wrapping carousel when there are
 * at least two items. Each pager position maps to an item by modulo. Every page gets a fresh
 * ViewHolder tagged on its view, and destroyItem finds that view again by comparing the tag with
 * the holder object.
 */
package com.tencent.dslist;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.res.R;

import java.util.List;

public class SlidePageAdapter extends PagerAdapter {
    protected Context context;
    protected List<PageItem> items;

    public PageItem getItem(int position) {
        return (position < 0 || position >= items.size()) ? null : items.get(position);
    }

    @Override
    public int getCount() {
        int n = getItemCount();
        // With two or more items the count is Integer.MAX_VALUE so swiping can keep going; zero or
        // one item is reported as is.
        return n > 1 ? Integer.MAX_VALUE : n;
    }

    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object != null && view != null &&
                object.equals(view.getTag(R.id._slide_page_view_holder_tag_));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Wraps the pager position into the list; for example, position 7 with 3 items shows item
        // 1.
        final int realPosition = position % getItemCount();
        PageItem item = getItem(realPosition);
        if (item != null) {
            ViewHolder holder = ViewHolder.create(context, null, container, item.getLayoutId(),
                    position, R.id._slide_page_view_holder_tag_);
            container.addView(holder.getView());
            // The item receives the pager position and the inflated count, not its list index.
            item.bind(holder, position, getCount(), false);
            return holder;
        } else {
            return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        for (int i = 0, n = container.getChildCount(); i < n; i++) {
            View child = container.getChildAt(i);
            if (isViewFromObject(child, object)) {
                container.removeView(child);
                break;
            }
        }
    }
}
