package com.tencent.dslist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A list item shown with one layout: onBindView fills its view, notifyChanged fills it again
 * once the item's data has changed.
 */
public abstract class BaseItem implements ListItem {

    protected final Context context;
    private final int layoutId;
    private ViewHolder viewHolder;

    /** The item each holder was last bound for. */
    private static final Map<ViewHolder, WeakReference<BaseItem>> OWNERS =
            new WeakHashMap<ViewHolder, WeakReference<BaseItem>>();

    public BaseItem(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getPageType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public void bind(ViewHolder holder, int position, int n, boolean recycled) {
        viewHolder = holder;
        OWNERS.put(holder, new WeakReference<BaseItem>(this));
        onBindView(holder, false);
    }

    /** This item's view, made in parent's layout and bound. */
    public View getView(ViewGroup parent) {
        if (viewHolder == null) {
            viewHolder = ViewHolder.create(context, null, parent, layoutId, 0, layoutId);
            OWNERS.put(viewHolder, new WeakReference<BaseItem>(this));
            onBindView(viewHolder, false);
        }
        return viewHolder.getView();
    }

    /** Binds the item's view again, if it has one and it still shows this item. */
    public void notifyChanged() {
        WeakReference<BaseItem> owner = viewHolder != null ? OWNERS.get(viewHolder) : null;
        if (owner != null && owner.get() == this) {
            onBindView(viewHolder, false);
        }
    }

    protected abstract void onBindView(ViewHolder viewHolder, boolean selected);
}
