package com.tencent.dslist;

/**
 * One item of a dslist adapter: the layout it is shown with, its page type (which view pool it
 * recycles into) and how it binds to its view.
 */
public interface ListItem {
    int getPageType();

    int getLayoutId();

    void bind(ViewHolder viewHolder, int position, int n, boolean recycled);
}
