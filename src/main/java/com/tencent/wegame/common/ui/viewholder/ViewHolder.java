/*
 * Caches child views of a list item by id and attaches itself to the item view as its tag.
 */
package com.tencent.wegame.common.ui.viewholder;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds the views of an item view by id, once each, and keeps them.
 */
public class ViewHolder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View convertView) {
        this.convertView = convertView;
        // The tag is how ViewHolderFactory recognises a recycled view and reuses this holder.
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            // Misses are not cached, so an id not found is searched again on every call.
            if (view != null) {
                views.put(id, view);
            }
        }
        return view;
    }

    public <T extends View> T findView(int id, Class<T> type) {
        // A wrong type throws ClassCastException; a missing view returns null.
        return type.cast(findView(id));
    }
}
