/*
 * Rows come from the current item list, and each row's position is its id. getView keeps
 * convertView's holder only when that holder was made for the same layout, and the item is told
 * whether its view was reused.
 */
package com.tencent.dslist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over ListItems: each item's view is inflated from its own layout (or recycled from a
 * view of that layout) and bound by the item.
 */
public class BaseItemAdapter extends BaseAdapter {
    protected List<? extends ListItem> items = new ArrayList<>();

    public void setItems(List<? extends ListItem> items) {
        // A null list is replaced by an empty one, so getCount and getItem never see null.
        this.items = items != null ? items : new ArrayList<ListItem>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return (position < 0 || position >= items.size()) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = (ListItem) getItem(position);
        ViewHolder holder = ViewHolder.create(parent.getContext(), convertView, parent, item.getLayoutId(),
                position, R.id._common_adapter_view_holder_tag_);
        // recycled is true when the holder came back with convertView (same layout) and false when
        // a new view was inflated.
        item.bind(holder, position, getCount(), holder.getView() == convertView);
        return holder.getView();
    }
}
