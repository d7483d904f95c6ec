/*
 * Feeds a circle's moment list: it builds MomentListScene page requests, parses the returned
 * "list" array into FeedItem objects, and swaps circle-specific like, delete and comment scenes in
 * for the ones built by ProfileFeedAdapter. When feedMode is 2 it also keeps a local hot-feed
 * cache through CircleHotFeedManager and CircleHotFeedStorage. createNetScene reads that cache to
 * pick a starting feed id, parseItems prunes it according to the server's hasMore flag, and
 * getView writes each newly shown feed to it, with storedFeedIds tracking the ids already written.
 * The like, pin, comment and like-change callbacks only reach the base class when
 * contextWrapper.isJoint is true; otherwise they show a toast.
 */
package com.tencent.gamehelper.ui.circle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.gamehelper.manager.CircleHotFeedManager;
import com.tencent.gamehelper.model.CircleHotFeedItem;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.CircleCommentScene;
import com.tencent.gamehelper.netscene.CircleDeleteFeedScene;
import com.tencent.gamehelper.netscene.CircleLikeScene;
import com.tencent.gamehelper.netscene.DeleteFeedNetScene;
import com.tencent.gamehelper.netscene.LikeNetScene;
import com.tencent.gamehelper.netscene.MomentListScene;
import com.tencent.gamehelper.storage.CircleHotFeedStorage;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.ProfileFeedAdapter;
import com.tencent.gamehelper.ui.moment.common.AdminActionPopup;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleFeedListAdapter extends ProfileFeedAdapter {

    // 2 表示请求 24h 内的数据
    private int feedMode = 1;
    /**
     * Ids that getView's posted task has written to hot-feed storage; a feed keeps being queued on
     * every draw until a write succeeds, and the set is emptied when the server reports hasMore ==
     * 0.
     */
    private Set<Long> storedFeedIds = new HashSet<>();
    /**
     * Last hasMore value read in mode 2. It starts at 1 so getView may cache before the first
     * response arrives, and a value of 0 stops all further caching.
     */
    private int hotFeedHasMore = 1;

    /**
     * Created once per adapter; showAdminActions gives it a fresh listener before each show.
     */
    private AdminActionPopup actionHelper;

    /**
     * Routes the base class's like request to the circle variant, which also carries circleId.
     */
    @Override
    protected BaseNetScene createLikeScene(FeedItem item, int operation, long timeStamp) {
        return createCircleLikeScene(item, operation, timeStamp);
    }

    @Override
    protected BaseNetScene createDeleteScene(FeedItem item) {
        return createCircleDeleteScene(item);
    }

    public CircleFeedListAdapter(Activity activity, ListView listView, ContextWrapper contextWrapper) {
        super(activity, listView, contextWrapper);

        actionHelper = new AdminActionPopup(activity);
        actionHelper.setContextWrapper(this.contextWrapper);
    }

    /**
     * In mode 2 the boundary is 24 × 3600 × 1000 = 86,400,000 ms before now, and beginId is the
     * cached feed id the manager returns for that boundary; in other modes beginId stays empty. On
     * page 0 lastFeedTime is forced to 0 so a refresh sends no time cursor, while later pages keep
     * the last value to continue paging.
     */
    @Override
    public BaseNetScene createNetScene() {
        String beginId = "";
        long lastTimeBoundary = 0L;
        if (feedMode == 2) {
            // 请求关联性数据 24h内
            lastTimeBoundary = System.currentTimeMillis() - 24L * 3600L * 1000L;
            beginId = CircleHotFeedManager.getInstance().getAfterFeedId(lastTimeBoundary);
        }
        lastFeedTime = pageIndex != 0 ? lastFeedTime : 0L;
        return new MomentListScene(contextWrapper.sceneGameId, contextWrapper.circleId, pageIndex, lastFeedTime, feedMode, beginId);
    }

    /**
     * One FeedItem is built per entry of "list", and parseFeedData runs on each. A JSONException,
     * for example when "list" is missing, is only printed: the items parsed so far are returned,
     * and the hasMore handling below is skipped. In mode 2, hasMore == 0 wipes the whole hot-feed
     * cache and storedFeedIds; otherwise only cached entries older than 24 hours are removed.
     */
    @Override
    public List<FeedItem> parseItems(JSONObject content) {
        List<FeedItem> feedList = new ArrayList<>();
        try {
            JSONArray topFeedJson = content.getJSONArray("list");
            for (int i = 0; i < topFeedJson.length(); i++) {
                JSONObject item = topFeedJson.getJSONObject(i);
                FeedItem fi = FeedItem.initFromJson(item);
                fi.parseFeedData();
                feedList.add(fi);
            }

            if (feedMode == 2) {
                hotFeedHasMore = content.optInt("hasMore");
                if (hotFeedHasMore == 0) {
                    // 老数据全部删除
                    int count = CircleHotFeedManager.getInstance().deleteAll();
                    storedFeedIds.clear();
                    TLog.d("CircleFeedListAdapter", "deleted items:" + count);
                } else {
                    long lastTimeBoundary = System.currentTimeMillis() - 24L * 3600L * 1000L;
                    int count = CircleHotFeedManager.getInstance().deleteBeforeTime(lastTimeBoundary);
                    TLog.d("CircleFeedListAdapter", "deleted items:" + count);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return feedList;
    }

    /**
     * Before the base class renders the row, the feed is cached when all four conditions hold: its
     * id is not -1, the last hasMore was not 0, the mode is 2, and the id is not yet in
     * storedFeedIds.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FeedItem feedItem = items.get(position);
        // 发现本地没有数据,存储本地
        if (feedItem.f_feedId != -1 && hotFeedHasMore != 0 && feedMode == 2 && !storedFeedIds.contains(feedItem.f_feedId)) {
            // The write is posted to TaskDispatcher instead of running inside getView. The id is
            // recorded only when addOrUpdate reports success, so a failed write is tried again the
            // next time this row is drawn.
            TaskDispatcher.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    long current = System.currentTimeMillis();
                    CircleHotFeedItem item = CircleHotFeedItem.initFromObject(feedItem, current);
                    boolean added = CircleHotFeedStorage.getInstance().addOrUpdate(item, false);
                    if (added) {
                        storedFeedIds.add(feedItem.f_feedId);
                    }
                    TLog.d("CircleFeedListAdapter", feedItem.f_feedId + " added:" + added);
                }
            });
        }
        return super.getView(position, convertView, parent);
    }

    public void setFeedMode(int feedMode) {
        this.feedMode = feedMode;
        // 更改请求方式后从头请求
        lastFeedTime = 0L;
    }

    /**
     * Comments use contextWrapper.gameId, whereas like and delete requests take the game id from
     * the feed item itself.
     */
    @Override
    protected BaseNetScene createAddCommentScene(long timeStamp, final CommentItem item) {
        return new CircleCommentScene(item, contextWrapper.gameId, timeStamp, contextWrapper.circleId);
    }

    protected LikeNetScene createCircleLikeScene(FeedItem item, int operation, long timeStamp) {
        return new CircleLikeScene(item.f_gameId, contextWrapper.userId, contextWrapper.nickName,
                timeStamp, item.f_feedId, operation, contextWrapper.circleId);
    }

    /**
     * Sends contextWrapper's admin flag and user id together with the feed's own game id, feed id
     * and the circle id.
     */
    protected DeleteFeedNetScene createCircleDeleteScene(final FeedItem item) {
        return new CircleDeleteFeedScene(contextWrapper.isAdmin, item.f_gameId,
                contextWrapper.userId, item.f_feedId, contextWrapper.circleId);
    }

    @Override
    public void onFeedLiked(FeedItem item) {
        if (!contextWrapper.isJoint) {
            TGTToast.showToast("仅圈子成员可操作");
        } else {
            super.onFeedLiked(item);
        }
    }

    @Override
    public void onFeedDeleted(FeedItem item) {
        super.onFeedDeleted(item);
    }

    @Override
    public void onFeedPinned(FeedItem feedItem) {
        if (!contextWrapper.isJoint) {
            TGTToast.showToast("仅圈子成员可操作");
        } else {
            super.onFeedPinned(feedItem);
        }
    }

    @Override
    public void onCommentAdded(long feedId, CommentItem commentItem) {
        if (!contextWrapper.isJoint) {
            TGTToast.showToast("仅圈子成员可操作");
        } else {
            super.onCommentAdded(feedId, commentItem);
        }
    }

    @Override
    public void onLikeChanged(long feedId) {
        if (!contextWrapper.isJoint) {
            TGTToast.showToast("仅圈子成员可操作");
        } else {
            super.onLikeChanged(feedId);
        }
    }

    /**
     * The listener is replaced on every call so its callbacks act on the feed just shown. A
     * deletion removes the item from this adapter. Pinning scrolls a FeedPageListView to the top
     * and refreshes it; any other list type is left as it is.
     */
    public void showAdminActions(FeedItem item) {
        actionHelper.setListener(new AdminActionPopup.AdminActionListener() {
            @Override
            public void onFeedDeleted(FeedItem item) {
                CircleFeedListAdapter.this.removeItem(item);
            }

            @Override
            public void onFeedStuck(FeedItem item) {
                if (listView instanceof FeedPageListView) {
                    ((FeedPageListView) listView).scrollToTopAndRefresh();
                }
            }
        });
        actionHelper.show(item);
    }
}
