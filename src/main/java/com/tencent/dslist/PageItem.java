/*
 * Base list item whose layout id comes from its ItemMetaData view type and whose page type is a
 * plain field. bind is final: it installs a click listener on the holder's root view that calls
 * onItemClick with the item's context, then hands off to the subclass's onBind.
 */
package com.tencent.dslist;

import android.content.Context;
import android.view.View;

public abstract class PageItem implements ListItem {
    protected PageListener listener;
    protected Context context;

    protected ItemMetaData metaData;
    protected int pageType;

    @Override
    public int getPageType() {
        return pageType;
    }

    @Override
    public int getLayoutId() {
        // Requires metaData to be set before the layout is requested.
        return metaData.getViewType();
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    @Override
    public final void bind(ViewHolder viewHolder, int position, int n, boolean recycled) {
        viewHolder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageItem.this.onItemClick(context);
            }
        });
        onBind(viewHolder, position, n, recycled);
    }

    public abstract void onItemClick(Context context);

    protected abstract void onBind(ViewHolder viewHolder, int position, int n, boolean recycled);

    public static interface PageListener {

    }
}
