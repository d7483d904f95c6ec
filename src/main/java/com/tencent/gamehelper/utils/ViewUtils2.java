package com.tencent.gamehelper.utils;

import android.util.SparseArray;
import android.view.View;

import com.tencent.gamehelper.pubgm.R;

/**
 * List-row helpers: a row's children are looked up once and kept under a tag of the row
 * (R.id.tag_view_holder), so rebinding a recycled row skips the search.
 */
public class ViewUtils2 {

    /** The row's child with this id, as the type the caller expects (null when it has none). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View row, int id) {
        SparseArray<View> holder = (SparseArray<View>) row.getTag(R.id.tag_view_holder);
        if (holder == null) {
            holder = new SparseArray<>();
            row.setTag(R.id.tag_view_holder, holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = row.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
