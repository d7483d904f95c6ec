/*
 * Base adapter for FlatListView, which reads and writes its public paging fields directly.
 * Subclasses build each page request, parse rows and a more-data flag out of the response's data
 * object, and drive the footer. The view clears the rows before a first page and appends every
 * page after that.
 */
package com.tencent.gamehelper.view.pagerlistview;

import android.content.Context;
import android.widget.BaseAdapter;

import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class FlatListAdapter<T> extends BaseAdapter {
    protected List<T> items = new ArrayList<T>();
    protected Context context;

    public boolean exhausted = false;

    public boolean loadingMore = false;

    public int pageSize;

    /**
     * Zero means the next response is a first page, so FlatListView clears the rows before
     * appending and requests a page on bind.
     */
    public long pageToken;

    public int savedPosition;

    public int savedOffset;

    public FlatListAdapter(Context ctx) {
        this.context = ctx;
    }

    public void onAttached() {
    }

    public void onPrepared() {
    }

    public void clearItems() {
        items.clear();
    }

    public abstract BaseNetScene buildScene();
    public abstract List<T> parseItems(JSONObject data);
    public abstract boolean parseHasMore(List<T> items, JSONObject data);

    public void appendItems(List<T> items) {
        this.items.addAll(items);
    }

    public void onVisibleRangeChanged(int min, int max) {

    }

    public abstract void prepareRefresh();

    public abstract void hideFooter();
    public abstract void updateFooter();

    private boolean scrolling;
    public void setScrolling(boolean value) {
        if(scrolling != value) {
            scrolling = value;
        }
    }
}
