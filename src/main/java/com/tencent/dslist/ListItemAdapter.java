/*
 * A BaseAdapter over a List, where subclasses supply context, layout and items and implement
 * bindView. getView gets a ViewHolder from ViewHolder.create using the position's layout and a
 * holder tag. It then passes the item, position, total count and whether convertView was reused to
 * bindView. notifyDataSetChanged runs onItemRefresh on every item before notifying observers.
 */
package com.tencent.dslist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.res.R;

import java.util.List;

public abstract class ListItemAdapter<T> extends BaseAdapter {
    protected Context context;
    protected int itemLayout;
    protected List<T> items;

    @Override
    public int getCount() {
        return items.size();
    }

    public int getItemCount() {
        return getCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions yield null instead of throwing, so bindView can receive a null
        // item.
        return (position < 0 || position >= items.size()) ? null : items.get(position);
    }

    protected void refreshAll() {
        for (T item : items) {
            onItemRefresh(item);
        }
    }

    protected void onItemRefresh(T item) {
    }

    @Override
    public void notifyDataSetChanged() {
        refreshAll();
        super.notifyDataSetChanged();
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        long startTime = System.currentTimeMillis();
        ViewHolder viewHolder = ViewHolder.create(context, convertView, parent, getItemLayout(position),
                position, R.id._common_adapter_view_holder_tag_);
        bindView(viewHolder, getItem(position), position, getItemCount(), convertView != null);
        View itemView = viewHolder.getView();
        return itemView;
    }

    /**
     * Override to choose a layout per position; by default every position uses itemLayout.
     */
    protected int getItemLayout(int position) {
        return itemLayout;
    }

    public abstract void bindView(ViewHolder viewHolder, T item, int position, int n, boolean recycled);
}
