/*
 * Base adapter for PageListView, which reads and writes its public paging fields directly. The
 * view requests pages with buildScene, fills rows through parseItems and appendItems, and sets
 * exhausted from parseHasMore. It calls onDataLoaded and reset only when pageIndex is 0, and
 * raises pageIndex by one for each page that brings rows.
 */
package com.tencent.gamehelper.view.pagerlistview;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class PageListAdapter<T> extends BaseAdapter {
    protected List<T> items = new ArrayList<T>();
    protected Context context;
    /**
     * Starts as a no-op, so rows can attach it before setClickListener is called.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };
    public boolean exhausted = false;
    public int pageIndex = 0;

    public boolean loadingMore = false;

    protected PageListAdapter(Context ctx) {
        this.context = ctx;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void onDataLoaded(JSONObject data, Object userData) {
        // Override this
    }

    public void onAttached() {
    }

    public void reset() {
        items.clear();
        notifyDataSetChanged();
    }

    public abstract BaseNetScene buildScene();
    public abstract List<T> parseItems(JSONObject data);
    public abstract boolean parseHasMore(JSONObject data);

    public void appendItems(List<T> items) {
        this.items.addAll(items);
    }

    public abstract void onNearTop();
    public abstract void hideFooter();
}
