/*
 * Shows one user's feeds as a paged list with a loading row at the bottom, and applies like,
 * delete and comment actions to it. onRefresh takes the paging cursor from the last item, and
 * createNetScene sends it with HotFeedNetScene. onLoadStart appends a placeholder item with
 * f_feedId -1, which getView draws as the loading footer, and onLoadFinish removes it. Each action
 * sends a scene through SceneCenter. When FeedManager has no item with that id, the scene also
 * gets a callback and an extra payload, and the callback updates the listed item through
 * updateItem or removeItem2 on the UI thread.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.AddCommentNetScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.DeleteCommentNetScene;
import com.tencent.gamehelper.netscene.DeleteFeedNetScene;
import com.tencent.gamehelper.netscene.HotFeedNetScene;
import com.tencent.gamehelper.netscene.LikeNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.feed.BaseFeedAdapter;
import com.tencent.gamehelper.ui.moment.feed.FeedItemView;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.MomentConfig;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.CustomDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFeedAdapter extends BaseFeedAdapter<FeedItem> {


    protected long lastFeedTime;

    public ProfileFeedAdapter(Activity activity, ListView listView, ContextWrapper wrapper) {
        super(activity, listView, wrapper);
        // feedType holds the page size here; parseItemsInto compares against it when the server
        // omits hasMore.
        feedType = MomentConfig.getPageNum();
    }

    @Override
    public BaseNetScene createNetScene() {
        // When lastRequestTime is 0 (first page), the feed time is cleared too; otherwise the
        // value set by onRefresh is sent as it is.
        if (lastRequestTime != 0) {
            lastFeedTime = lastFeedTime;
        } else {
            lastFeedTime = 0;
        }
        HotFeedNetScene scene = new HotFeedNetScene(contextWrapper.gameId, contextWrapper.friendUserId, lastRequestTime, lastFeedTime, "");
        return scene;
    }

    @Override
    public void onLoadStart() {
        int len = items.size();
        // A placeholder is added only if the list is empty or does not already end with one, so
        // repeated calls add at most one.
        if (len <= 0 || items.get(len-1).f_feedId != -1) {
            FeedItem feedItem = new FeedItem();
            feedItem.f_feedId = -1;
            items.add(feedItem);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinish() {
        int len = items.size();
        if (len == 0) {
            return;
        }
        FeedItem item = items.get(len-1);
        // Only a trailing placeholder is removed; a real feed in the last slot is left alone.
        if (item.f_feedId == -1) {
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    @Override
    public List<FeedItem> parseItems(JSONObject data) {
        List<FeedItem> newItems = new ArrayList<>();
        try {
            // A missing "list" key or a bad element stops the loop, and the items parsed before
            // the error are still returned.
            JSONArray array = data.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                FeedItem temp = FeedItem.initFromJson(array.getJSONObject(i));
                temp.parseFeedData();
                newItems.add(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newItems;
    }

    @Override
    public boolean parseItemsInto(List<FeedItem> container, JSONObject data) {
        boolean more = true;
        int ret = data.optInt("hasMore", -1);//没有hasMore字段时默认为-1
        // Without hasMore the size decides: with page size 10, 7 items give ret 0 and 10 items
        // give ret 1.
        if (ret == -1) {
            if (container.size() < feedType) {
                ret = 0;
            } else {
                ret = 1;
            }
        }
        // The method returns true only when ret is 0, so in the example above 7 items return true
        // and 10 items return false.
        if (ret != 0) more = false;
        return more;
    }

    @Override
    public void onRefresh() {
        int len = items.size();
        if (len <= 0) {
            lastRequestTime = 0;
            lastFeedTime = 0;
        } else {
            // The next page's cursor is the feed id and time of whatever item is currently last.
            FeedItem item = items.get(len-1);
            lastRequestTime = item.f_feedId;
            lastFeedTime = item.f_time;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift whenever an item above is removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2; //正常，和加载更多
    }


    @Override
    public int getItemViewType(int position) {
        FeedItem item = items.get(position);
        // Type 0 is the loading footer and type 1 is a feed row, matching the two types reported
        // by getViewTypeCount.
        return item.f_feedId == -1 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        FeedItem item = items.get(position);
        final int type = getItemViewType(position);
        // ListView only recycles a convertView of the same view type, so footer and feed layouts
        // are never bound into each other.
        if (view == null) {
            if (item.f_feedId == -1) {
                view = LayoutInflater.from(activity).inflate(R.layout.loading_foot, null);
            } else {
                view = LayoutInflater.from(activity).inflate(R.layout.feed_item_view, null);
                ((FeedItemView)view).init(activity, contextWrapper);
            }
        }
        // Only feed rows are bound; the footer row has no data.
        if (type > 0) {
            ((FeedItemView)view).bind(item);
        }

        return view;
    }

    @Override
    public void setupListView(ListView view) {

    }

    /** Takes the feed out of the list, on the UI thread; false when it is not shown. */
    public boolean removeItem(FeedItem item) {
        if (item == null) {
            return false;
        }
        // Items are matched by f_feedId, not by instance, and only the first match counts. The
        // index is captured now but used later on the UI thread. The method returns true once a
        // match is found, even when activity is null and nothing is removed.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).f_feedId == item.f_feedId) {
                final int pos = i;
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            items.remove(pos);
                            notifyDataSetChanged();
                        }
                    });
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onFeedLiked(FeedItem item) {
        // This toggles the like: an item that is not liked (0) sends opType 1, and any other value
        // sends 0.
        int opType = item.f_isLike == 0 ? 1 : 0;
        Role role = AccountMgr.getInstance().getCurrentRole();
        // With no current role, the request goes out with roleId 0.
        long roleId = role == null ? 0 : role.f_roleId;
        BaseNetScene baseNetScene = createLikeScene(item, opType, roleId);
        // The listener and payload are attached only when FeedManager does not hold this feed;
        // otherwise the scene is sent without this adapter's callback.
        if (!FeedManager.getInstance().existItem(item.f_feedId)) {
            baseNetScene.setListener(likeListener);
            Map<String, Object> map = new HashMap<>();
            map.put("roleId", roleId);
            map.put("momentId", item.f_feedId);
            map.put("type", opType);
            baseNetScene.setExtra(map);
        }
        SceneCenter.getInstance().send(baseNetScene);
    }

    @NonNull
    protected BaseNetScene createLikeScene(FeedItem item, int opType, long roleId) {
        return new LikeNetScene(item.f_gameId, contextWrapper.userId, contextWrapper.nickName, roleId, item.f_feedId, opType);
    }

    private NetSceneCallback likeListener = new NetSceneCallback() {

        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responce, Object extra) {
            if (flag == 0 && errCode == 0) {
                Map<String, Object> map = (Map<String, Object>)extra;
                if (map != null) {
                    // The casts unbox the values put into the map in onFeedLiked, so the keys and
                    // boxed types there must stay in step with these.
                    long roleId = (long)map.get("roleId");
                    long momentId = (long)map.get("momentId");
                    int type = (int)map.get("type");

                    FeedItem feedItem = findItemById(momentId);
                    if (feedItem != null) {
                        feedItem.addOrRemoveLike(type, contextWrapper.userId, roleId, contextWrapper.nickName);
                        // Update type 2 is used for like changes and type 3 for comment changes;
                        // updateItem passes the type on to parseFeedData, setAlter and
                        // bindPartial.
                        updateItem(feedItem, 2);
                    }
                }
            }
        }
    };

    @Override
    public void onFeedHidden(FeedItem item) {
        MomentNavigator.openMomentFromWrapper(activity, contextWrapper, item.f_userId, item.f_jumpType);
    }

    @Override
    public void onFeedPinned(FeedItem item) {
        //跳转详情
        Intent intent = new Intent(activity, SingleMomentActivity2.class);
        // The detail screen receives the scene, the feed's game id and the feed id as intent
        // extras.
        intent.putExtra("scene", contextWrapper.scene);
        intent.putExtra("feedGameId", item.f_gameId);
        intent.putExtra("feedId", item.f_feedId);
        if (activity != null) activity.startActivity(intent);
    }

    @Override
    public void onFeedDeleted(final FeedItem item) {
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setTitleVisibility(View.GONE);
        dialog.setConfirmButtonColor(R.color.r_btn_orange_orange);
        // activity must be non-null here, and at the show call it must be a BaseActivity, because
        // the dialog needs its support fragment manager.
        dialog.setContent(activity.getResources().getString(R.string.moment_feed_delete));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing the dialog does not change the list; the feed leaves the list only
                // through deleteFeedListener after the server reports success.
                BaseNetScene baseNetScene = createDeleteScene(item);
                if (!FeedManager.getInstance().existItem(item.f_feedId)) {
                    baseNetScene.setListener(deleteFeedListener);
                    baseNetScene.setExtra(item);
                }
                SceneCenter.getInstance().send(baseNetScene);
            }
        });
        dialog.show(((BaseActivity)activity).getSupportFragmentManager(), "feed_delete");
    }

    @NonNull
    protected BaseNetScene createDeleteScene(FeedItem item) {
        return new DeleteFeedNetScene(item.f_gameId, contextWrapper.userId, item.f_feedId);
    }

    private NetSceneCallback deleteFeedListener = new NetSceneCallback() {

        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responce, Object extra) {
            // extra is the FeedItem attached in onFeedDeleted, and the row is removed by matching
            // its feed id.
            if (flag == 0 && errCode == 0 && extra != null && extra instanceof FeedItem) {
                FeedItem item = (FeedItem)extra;
                removeItem2(item);
            }
        }
    };

    @Override
    public void onLikeChanged(final long userId) {
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setTitleVisibility(View.GONE);
        dialog.setConfirmButtonColor(R.color.r_btn_orange_orange);
        // Confirming passes the given userId to MomentNavigator.addToBlackList; nothing in this
        // adapter's list changes.
        dialog.setContent(activity.getResources().getString(R.string.moment_feed_addblack));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MomentNavigator.addToBlackList(userId);
            }
        });
        dialog.show(((BaseActivity)activity).getSupportFragmentManager(), "addblack");
    }

    @Override
    public void onCommentCountChanged(long feedId, int changeCount) {
        MomentNavigator.openMomentFromWrapper(activity, contextWrapper, feedId, changeCount);
    }

    //发评论
    @Override
    public void onCommentAdded(long momentId, CommentItem commentItem) {
        //发送评论
        BaseNetScene baseNetScene = createAddCommentScene(momentId, commentItem);
        // This uses the same pattern as likes: the callback and the payload of momentId and
        // comment are attached only when FeedManager lacks the feed.
        if (!FeedManager.getInstance().existItem(momentId)) {
            baseNetScene.setListener(addCommentListener);
            Map<String, Object> map = new HashMap<>();
            map.put("momentId", momentId);
            map.put("comment", commentItem);
            baseNetScene.setExtra(map);
        }
        SceneCenter.getInstance().send(baseNetScene);
    }

    protected BaseNetScene createAddCommentScene(long momentId, CommentItem item) {
        return new AddCommentNetScene(item, contextWrapper.gameId, momentId);
    }

    private NetSceneCallback addCommentListener = new NetSceneCallback() {

        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responce, Object extra) {
            if (flag == 0 && errCode == 0) {
                Map<String, Object> map = (Map<String, Object>)extra;
                long momentId = (long)map.get("momentId");
                CommentItem item = (CommentItem)map.get("comment");
                FeedItem feedItem = findItemById(momentId);
                if (feedItem != null) {
                    if (item != null) {
                        try {
                            // The comment is stored with the id the server returns in
                            // data.commentId; if data or commentId is missing, the exception is
                            // logged and the feed is left unchanged.
                            JSONObject jsonObject = responce.getJSONObject("data");
                            long commentId = JsonUtils.getLong(jsonObject, "commentId");
                            feedItem.addComment(commentId, item);
                            updateItem(feedItem, 3);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    //删评论
    @Override
    public void onCommentRemoved(long momentId, CommentItem commentItem) {
        // commentItem must be non-null, because its commentId is read right away.
        BaseNetScene baseNetScene =
                new DeleteCommentNetScene(contextWrapper.gameId, contextWrapper.userId, momentId, commentItem.commentId);
        if (!FeedManager.getInstance().existItem(momentId)) {
            baseNetScene.setListener(deleteCommentListener);
            Map<String, Object> map = new HashMap<>();
            map.put("momentId", momentId);
            map.put("commentId", commentItem.commentId);
            baseNetScene.setExtra(map);
        }
        SceneCenter.getInstance().send(baseNetScene);
    }

    private NetSceneCallback deleteCommentListener = new NetSceneCallback() {

        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responce, Object extra) {
            if (flag == 0 && errCode == 0) {
                Map<String, Object> map = (Map<String, Object>)extra;
                long momentId = (long)map.get("momentId");
                long commentId = (long)map.get("commentId");
                FeedItem feedItem = findItemById(momentId);
                if (feedItem != null) {
                    feedItem.deleteComment(commentId);
                    updateItem(feedItem, 3);
                }
            }
        }
    };

    public void updateItem(final FeedItem item, final int type) {
        // The incoming item may be a different instance from the listed one. It is parsed for the
        // given type, and then on the UI thread its changes are copied into the listed item with
        // setAlter.
        if (item!=null) {
            for (int i = 0; i<items.size(); i++) {
                final FeedItem listItem = items.get(i);
                if (item.f_feedId == listItem.f_feedId) {
                    item.parseFeedData(type);
                    if (activity!=null) {
                        final int p = i;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // getItemViewAt returns null for rows off screen; then only the
                                // data is updated, and the row picks it up on its next getView.
                                View view = getItemViewAt(p);
                                listItem.setAlter(item, type);
                                if (view!=null && view instanceof FeedItemView) {
                                    ((FeedItemView)view).bindPartial(listItem, type);
                                }
                            }
                        });
                    }
                    // Only the first item with a matching id is updated.
                    break;
                }
            }
        }
    }

    /**
     * This works like removeItem but returns nothing; the index is captured before the removal
     * runs on the UI thread.
     */
    public void removeItem2(final FeedItem item) {
        if (item != null) {
            for (int i = 0; i < items.size(); i++) {
                FeedItem listItem = items.get(i);
                if (item.f_feedId == listItem.f_feedId) {
                    if (activity!=null) {
                        final int p = i;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                items.remove(p);
                                notifyDataSetChanged();
                            }
                        });
                    }
                    break;
                }
            }
        }
    }

    private FeedItem findItemById(long id) {
        FeedItem found = null;
        Iterator<FeedItem> it = items.iterator();
        while (it.hasNext()) {
            FeedItem temp = it.next();
            if (temp.f_feedId == id) {
                found = temp;
                break;
            }
        }
        return found;
    }

    public View getItemViewAt(int position) {
        View view = null;
        // Header views shift adapter positions: with 1 header, position 3 becomes list position 4,
        // and if rows 2 to 8 are visible it maps to child index 2.
        final int listPos = position+listView.getHeaderViewsCount();
        int startPos = listView.getFirstVisiblePosition();
        int endPos = listView.getLastVisiblePosition();
        if (listPos>=startPos && listPos<=endPos) {
            int index = listPos - startPos;
            view = listView.getChildAt(index);
        }
        return view;
    }

    @Override
    public void onPositionChanged(int start, int end) {
        // The scan picks the visible FeedItemView whose getCenterOffset is the smallest positive
        // value; for offsets 120, -30 and 45 that is child 2. Zero and negative offsets are
        // ignored.
        int sn = -1, gap = -1;
        int delta = end - start;
        for (int i = 0; i <= delta; i++) {
            View view = listView.getChildAt(i);
            if (view!=null && view instanceof FeedItemView) {
                int distance = ((FeedItemView)view).getCenterOffset();
                if (distance > 0) {
                    if (gap < 0 || distance < gap) {
                        sn = i;
                        gap = distance;
                    }
                }
            }
        }
        // When no child has a positive offset, every row keeps its current auto-play state;
        // otherwise exactly the chosen row is set to play and the rest are stopped.
        if (sn >= 0) {
            for (int i = 0; i <= delta; i++) {
                View view = listView.getChildAt(i);
                if (view!=null && view instanceof FeedItemView) {
                    if (i == sn) {
                        ((FeedItemView)view).setAutoPlay(true);
                    } else {
                        ((FeedItemView)view).setAutoPlay(false);
                    }
                }
            }
        }
    }
}
