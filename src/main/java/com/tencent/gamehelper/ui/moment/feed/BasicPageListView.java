package com.tencent.gamehelper.ui.moment.feed;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.ui.moment.listener.FeedListListener;
import com.tencent.gamehelper.ui.moment.listener.FeedPageCallback;
import com.tencent.gamehelper.view.pagerlistview.PageListAdapter;
import com.tencent.gamehelper.view.pagerlistview.PageListView;
import com.tencent.gamehelper.view.pagerlistview.RefreshCallback;

/** A paged list of a moment screen: loads its adapter's pages and reloads on request. */
public class BasicPageListView extends PageListView implements FeedPageCallback {
    private FeedListListener feedListListener;

    public BasicPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof Activity) {
            setActivity((Activity) context);
        }
    }

    public void setFeedListListener(FeedListListener listener) {
        this.feedListListener = listener;
    }

    public void setFeedAdapter(PageListAdapter adapter) {
        bindAdapter(adapter);
    }

    public void setNetListener(NetSceneCallback listener) {
        setCallback(listener);
    }

    /** Loads the first page again; callback hears when it is done. */
    public void refresh(RefreshCallback callback) {
        setRefreshCallback(callback != null ? callback : RefreshCallback.EMPTY);
    }

    @Override
    public void requestRefresh() {
        refresh(refreshCallback);
    }
}
