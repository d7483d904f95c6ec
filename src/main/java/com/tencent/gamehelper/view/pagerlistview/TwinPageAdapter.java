/*
 * Base adapter for TwinPageListView that grows a list in both directions. Tail pages come from
 * buildTailScene and parseItems and are appended; head pages come from buildHeadScene and
 * parseHeadItems and are inserted at index 0 in response order. pageIndex counts up from 0 per
 * non-empty tail page and headIndex counts down from -1 per non-empty head page. exhaustedTail and
 * exhaustedHead take the two parse HasMore results.
 */
package com.tencent.gamehelper.view.pagerlistview;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class TwinPageAdapter<T> extends BaseAdapter {
    protected List<T> items = new ArrayList<T>();
    protected Context context;
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };
    public boolean exhaustedTail = false;
    public boolean exhaustedHead = false;
    public int pageIndex = 0;
    /**
     * Starts at -1, one below the first tail page, and the view lowers it by one for each head
     * page with rows.
     */
    public int headIndex = -1;

    public boolean loadingMore = false;

    protected TwinPageAdapter(Context ctx) {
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

    public abstract BaseNetScene buildTailScene();
    public abstract boolean parseTailHasMore(JSONObject data);
    public abstract BaseNetScene buildHeadScene();

    public abstract List<T> parseItems(JSONObject data);
    public abstract List<T> parseHeadItems(JSONObject data);

    public void appendItems(List<T> items) {
        this.items.addAll(items);
    }

    public void prependItems(List<T> items) {
        this.items.addAll(0, items);
    }

    public abstract void onNearHead();
    public abstract boolean parseHeadHasMore(JSONObject data);
    public abstract void hideFooter();
}
