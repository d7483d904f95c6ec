/*
 * Adapter whose items are PageItems; every lookup attaches the list's current listener to the item
 * before returning it, and null items pass through unchanged.
 */
package com.tencent.dslist;

public class PageItemList extends BaseItemAdapter {
    protected PageItem.PageListener listener;

    @Override
    public Object getItem(int position) {
        return getPageItem(position);
    }

    public PageItem getPageItem(int position) {
        PageItem pageItem = (PageItem) super.getItem(position);
        if (pageItem != null) {
            pageItem.setListener(listener);
        }
        return pageItem;
    }
}
