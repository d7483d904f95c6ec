/*
 * Shared base for feed list adapters. It holds the backing item list and the paging and loading
 * flags, and it registers itself as the wrapper's adapter listener so feed and comment events
 * arrive here. Subclasses supply the network scene, JSON parsing, list setup and refresh or
 * load-more behavior, and override whichever of the empty callbacks they need. A tapped feed opens
 * the shared action popup. Exposed feeds are queued by id and reported to the server in batches
 * through SceneCenter.
 */
package com.tencent.gamehelper.ui.moment.feed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.UpdateVideoViewsNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.listener.AdapterListener;
import com.tencent.gamehelper.ui.moment.common.FeedActionPopup;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Left abstract, so concrete subclasses supply the BaseAdapter row methods along with the hooks
 * below; T is the element type of items.
 */
public abstract class BaseFeedAdapter<T> extends BaseAdapter  implements AdapterListener{
    /**
     * 上下文对象
     */
    protected ContextWrapper contextWrapper;

    protected Activity activity;

    protected ListView listView;

    /**
     * Feed操作弹出视图
     */
    protected FeedActionPopup feedHelper;

    // 已曝光的feedId，满10条后批量上报
    private List<Long> pendingFeedIds = new ArrayList<>();

    public int feedType;

    public int pageIndex;

    public long gameId;

    public long lastRequestTime;

    public int pageCount;

    protected View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    /**
     * 动态数据Feed
     */
    protected List<T> items = new ArrayList<>();

    public boolean isLoading = false;

    public boolean hasMore = false;

    /**
     * contextWrapper must not be null. A later adapter built with the same wrapper takes over
     * adapterListener from this one. One popup is built here and reused for every tapped feed.
     */
    protected BaseFeedAdapter(Activity activity, ListView listView, ContextWrapper contextWrapper) {
        this.activity = activity;
        this.listView = listView;
        this.contextWrapper = contextWrapper;
        this.contextWrapper.adapterListener = this;

        feedHelper = new FeedActionPopup(activity);
    }

    /**
     * The event is posted only when the flag actually flips, so calling true twice posts once.
     * Listeners get the whole wrapper and read listScroll from it.
     */
    public void setListScroll(boolean listScroll) {
        if (contextWrapper.listScroll != listScroll) {
            contextWrapper.listScroll = listScroll;
            EventManager.getInstance().post(EventId.ON_MOMENT_LIST_STATE, contextWrapper);
        }
    }

    public abstract BaseNetScene createNetScene();

    public abstract List<T> parseItems(JSONObject jsonObject);

    public abstract boolean parseItemsInto(List<T> items, JSONObject jsonObject);

    public void onPositionChanged(int firstCellIndex, int cellCount) {

    }

    public void onResume() {

    }

    public abstract void setupListView(ListView listView);

    /**
     * Only empties the list and does not notify, so the caller must refresh the list view itself.
     */
    public void clearItems() {
        items.clear();
    }

    public abstract void onRefresh();

    public abstract void onLoadMore();

    public abstract void onLoadStart();

    public abstract void onLoadFinish();

    /**
     * Appends in order with no duplicate check and no notify.
     */
    public void addItems(List<T> items) {
        this.items.addAll(items);
    }

    @Override
    public void onFeedDeleted(FeedItem feedItem) {
    }

    @Override
    public void onFeedForwarded(FeedItem feedItem) {
    }

    @Override
    public void onFeedHidden(FeedItem feedItem) {
    }

    @Override
    public void onFeedClicked(FeedItem feedItem) {
        feedHelper.show(feedItem);
    }

    @Override
    public void onFeedPinned(FeedItem feedItem) {

    }

    @Override
    public void onCommentCountChanged(long feedId, int commentCount) {
    }

    @Override
    public void onCommentAdded(long feedId, CommentItem comment) {
    }

    @Override
    public void onCommentRemoved(long feedId, CommentItem comment) {
    }

    @Override
    public void onLikeChanged(long feedId) {
    }

    /**
     * Null items are ignored. Duplicates are queued too, so a feed exposed twice is counted twice.
     * The tenth queued id flushes the whole batch at once.
     */
    @Override
    public void onFeedExposed(FeedItem item) {
        if (item != null) {
            DebugLog.d("datata", "name = " + item.f_name + ", feedId = " + item.f_feedId);
            pendingFeedIds.add(item.f_feedId);
            if (pendingFeedIds.size() >= 10) {
                reportExposedFeeds();
            }
        }
    }

    /**
     * Can also be called directly to flush a partial batch. For example, ids [11, 12, 13] are
     * joined to "11|12|13" and sent as one scene. The reply is only logged.
     */
    public void reportExposedFeeds() {
        if (pendingFeedIds != null && pendingFeedIds.size() > 0) {
            String feedIds = TextUtils.join("|", pendingFeedIds);
            UpdateVideoViewsNetScene scene = new UpdateVideoViewsNetScene(feedIds);
            DebugLog.d("datata", "feedIds = " + feedIds);
            scene.setListener(new NetSceneCallback() {
                @Override
                public void onNetEnd(int errorType, int errorCode, String errorMsg, JSONObject responseData, Object data) {
                    DebugLog.d("datata", "result = " + errorType + ", returnCode = " + errorCode);
                }
            });
            SceneCenter.getInstance().send(scene);
            // The queue is cleared right after sending, not on success, so a failed batch is not
            // resent. The request already holds the joined string, so clearing does not affect it.
            pendingFeedIds.clear();
        }
    }
}
