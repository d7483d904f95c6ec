package com.tencent.dslist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list item shown with one layout: onBindView fills its view, notifyChanged fills it again
 * once the item's data has changed.
 */
public abstract class BaseItem implements ListItem {

    protected final Context context;
    private final int layoutId;
    private ViewHolder viewHolder;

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
        onBindView(holder, false);
    }

    /** This item's view, made in parent's layout and bound. */
    public View getView(ViewGroup parent) {
        if (viewHolder == null) {
            viewHolder = ViewHolder.create(context, null, parent, layoutId, 0, layoutId);
            onBindView(viewHolder, false);
        }
        return viewHolder.getView();
    }

    /** Binds the item's view again, if it has one. */
    public void notifyChanged() {
        if (viewHolder != null) {
            onBindView(viewHolder, false);
        }
    }

    protected abstract void onBindView(ViewHolder viewHolder, boolean selected);
}
