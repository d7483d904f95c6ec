/*
 * Base list adapter that keeps one holder per row view. The first time a new row view is needed,
 * the subclass builds a holder, the holder's item view becomes the row, and the holder is stored
 * in the row's tag. Recycled rows get their holder back from the tag. Binding happens on every
 * getView call, through the subclass's bindViewHolder.
 */
package com.tencent.gamehelper.personcenter.battle.common.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.List;

abstract class BaseViewHolderAdapter<T> extends ArrayAdapter<T> {
    static final String TAG = BaseViewHolderAdapter.class.getSimpleName();

    List<T> items;

    public BaseViewHolderAdapter(Context context, List<T> items) {
        super(context, 0, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            int type = getItemViewType(position);
            // The returned holder must already have its item view set, because that view is tagged
            // and returned as the row.
            holder = createViewHolder(parent, type);
            holder.setAdapter(this);

            View itemView = holder.getItemView();
            convertView = itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindViewHolder(holder, position);
        return convertView;
    }

    protected abstract ViewHolder createViewHolder(ViewGroup parent, int type);

    protected abstract void bindViewHolder(ViewHolder holder, int position);

    public static class ViewHolder {

        @SuppressWarnings("all")
        private View itemView;

        @SuppressWarnings("all")
        private BaseAdapter adapter;

        @SuppressWarnings("all")
        private void setAdapter(BaseAdapter adapter) {
            this.adapter = adapter;
        }

        @SuppressWarnings("all")
        public void setItemView(View itemView) {
            this.itemView = itemView;
        }

        public View getItemView() {
            return itemView;
        }

        /**
         * The return type is inferred at the call site, so a view of the wrong class at an id
         * shows up as a cast failure there. Returns null when no item view has been set.
         */
        public <T extends View> T findView(int id) {
            if (itemView != null) {
                return itemView.findViewById(id);
            } else {
                return null;
            }
        }
    }
}
