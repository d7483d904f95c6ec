package com.tencent.gamehelper.ui.personhomepage.pg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a PGBaseAdapter: onCreateView() inflates the row once with setContentView(), then
 * bindData() fills it for each item it shows.
 */
public abstract class BaseHolder<T> {

    private Context context;
    private ViewGroup parent;
    private View itemView;

    final View create(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
        onCreateView();
        itemView.setTag(this);
        return itemView;
    }

    protected abstract void onCreateView();

    protected abstract void bindData(int position, T data);

    protected void setContentView(int layoutId) {
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    protected View findView(int id) {
        return itemView.findViewById(id);
    }

    protected Context getContext() {
        return context;
    }

    protected View getItemView() {
        return itemView;
    }
}
