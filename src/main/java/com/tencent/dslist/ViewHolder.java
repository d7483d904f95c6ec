package com.tencent.dslist;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one item view, kept as the view's tag under a caller's key so that a recycled view brings
 * its holder back, and caches the views found in it.
 */
public class ViewHolder {
    private final View view;
    private final int layoutId;
    private final SparseArray<View> views = new SparseArray<>();

    private ViewHolder(View view, int layoutId) {
        this.view = view;
        this.layoutId = layoutId;
    }

    /**
     * Reuses convertView when it holds a view of the same layout, else inflates the layout into a
     * new holder; returns null for a layout id of 0.
     */
    public static ViewHolder create(Context context, View convertView, ViewGroup parent, int layoutId,
                                    int position, int tagKey) {
        ViewHolder holder = null;
        if (convertView != null) {
            Object tag = convertView.getTag(tagKey);
            if (tag instanceof ViewHolder && ((ViewHolder) tag).layoutId == layoutId) {
                holder = (ViewHolder) tag;
            }
        }
        if (holder == null) {
            if (layoutId == 0) {
                return null;
            }
            View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder(view, layoutId);
            view.setTag(tagKey, holder);
        }
        return holder;
    }

    public View getView() {
        return view;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        View v = views.get(id);
        if (v == null) {
            v = view.findViewById(id);
            views.put(id, v);
        }
        return (V) v;
    }
}
