/*
 * A generic list adapter whose rows are drawn by BaseHolder subclasses. A subclass registers one
 * holder class per view type. getView reuses the holder stored in a recycled row's tag. Otherwise
 * it builds the registered class by reflection, lets that holder inflate its row, runs the
 * onHolderCreated hook and then binds the item. The items start as a copy of the constructor's
 * list; addAll appends and clear empties them.
 */
package com.tencent.gamehelper.ui.personhomepage.pg;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are BaseHolders: each view type is registered with the holder class
 * that builds it, and a recycled row keeps its holder.
 */
public abstract class PGBaseAdapter<T> extends BaseAdapter {

    protected final Context context;
    private final List<T> items = new ArrayList<>();
    /**
     * Each class needs a no-argument constructor that Class.newInstance can reach, so inner
     * classes must be static.
     */
    private final SparseArray<Class<? extends BaseHolder<T>>> holders = new SparseArray<>();

    public PGBaseAdapter(Context context, List<T> items) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    protected void registerHolder(int viewType, Class<? extends BaseHolder<T>> holderClass) {
        holders.put(viewType, holderClass);
    }

    /** Called once for every holder built, before its first bind. */
    protected void onHolderCreated(BaseHolder holder) {
    }

    public void addAll(List<T> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        // The tag is set by BaseHolder.create. A recycled row without a holder tag falls through
        // and gets a new holder.
        BaseHolder<T> holder = convertView == null ? null : (BaseHolder<T>) convertView.getTag();
        if (holder == null) {
            // Every type that getItemViewType can return must be registered first; otherwise
            // holderClass is null and newInstance throws.
            Class<? extends BaseHolder<T>> holderClass = holders.get(getItemViewType(position));
            try {
                holder = holderClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                // Reflection failures become an unchecked exception, so a badly written holder
                // class fails on the first row it would draw.
                throw new IllegalStateException("cannot build holder " + holderClass, e);
            }
            convertView = holder.create(context, parent);
            onHolderCreated(holder);
        }
        // Runs on both new and recycled rows, so bindData must reset every field it sets.
        holder.bindData(position, getItem(position));
        return convertView;
    }
}
