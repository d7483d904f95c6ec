/*
 * Adapts a cached list of feed items for a ListView and keeps the local feed store in line with
 * paged server replies. createNetScene builds a page request from the cached items past the cursor
 * lastRequestTime, which holds a feed id rather than a time. parseItems writes each returned row
 * into FeedStorage and deletes cached rows the reply no longer covers, and parseItemsInto decides
 * whether paging has ended. onLoadStart and onLoadFinish add and remove a placeholder item with
 * feed id -1, which getView draws as a loading footer. Item actions are sent as net scenes through
 * SceneCenter, and list changes made off the UI thread are posted to it.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tencent.common.threadutil.CollectionUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.AddCommentNetScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.DeleteCommentNetScene;
import com.tencent.gamehelper.netscene.DeleteFeedNetScene;
import com.tencent.gamehelper.netscene.LikeNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.UserMomentsNetScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.ui.moment.feed.BaseFeedAdapter;
import com.tencent.gamehelper.ui.moment.feed.FeedItemView;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.MomentConfig;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.CustomDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Items are FeedItem rows. A row whose f_feedId is -1 is the loading footer, never a real feed,
 * and the view-type and binding code depend on that.
 */
public abstract class BaseFeedList extends BaseFeedAdapter<FeedItem> {

    /**
     * Passed to FeedItem.refreshDisplayData when a returned row has the same version as its cached
     * copy; read from MomentConfig.getDisLikeNum at construction.
     */
    private final int displayStyle;
    /**
     * Second argument to refreshDisplayData, read from MomentConfig.getDisCommentNum.
     */
    private final int displayLimit;
    /** When the list state was last saved (its "leaveTime"). */
    protected long currentUserId;

    public BaseFeedList(Activity activity, ListView mListView, ContextWrapper contextWrapper) {
        super(activity, mListView, contextWrapper);
        // feedType serves as the page size: parseItems and parseItemsInto compare row counts
        // against it, and saveScrollState stores it as itemCount.
        this.feedType = MomentConfig.getPageNum();
        this.displayStyle = MomentConfig.getDisLikeNum();
        this.displayLimit = MomentConfig.getDisCommentNum();
    }

    @Override
    public void setupListView(ListView lv) {

    }

    @Override
    public BaseNetScene createNetScene() {
        // The time bound sent is the cached item's f_time for the cursor id, or 0 when that id is
        // not cached.
        FeedItem item = FeedManager.getInstance().getItemById(lastRequestTime);
        long lastTime = item == null ? 0 : item.f_time;
        // Each cached item past the cursor is sent as a [feedId, version] pair, so two cached
        // items give [[id1,v1],[id2,v2]].
        List<FeedItem> list = FeedManager.getInstance().getAfterLimitData(lastRequestTime, feedType, contextWrapper.sceneGameId, contextWrapper.friendUserId);
        JSONArray array = new JSONArray();
        for (FeedItem feedItem : list) {
            JSONArray entry = new JSONArray();
            entry.put(feedItem.f_feedId);
            entry.put(feedItem.f_version);
            array.put(entry);
        }
        return new UserMomentsNetScene(contextWrapper.scene, contextWrapper.sceneGameId, contextWrapper.friendUserId, contextWrapper.roleId, lastTime, lastRequestTime, array, feedType, contextWrapper.essence);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onLoadStart() {
        // The footer is appended only when the last item is not already one, so repeated load
        // starts leave a single footer.
        if (!(items.size() > 0 && items.get(items.size() - 1).f_feedId == -1)) {
            FeedItem item = new FeedItem();
            item.f_feedId = -1;
            items.add(item);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinish() {
        if (items.size() == 0) {
            return;
        }
        // Only the last item is checked, because that is where onLoadStart appends the footer.
        FeedItem item = items.get(items.size() - 1);
        if (item.f_feedId == -1) {
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        // A cursor of 0 loads the first feedType cached items, and a positive cursor reloads
        // cached items through getBeforeData. A negative cursor leaves items as they are.
        if (lastRequestTime == 0) {
            items = FeedManager.getInstance().getFirstLimitData(feedType, contextWrapper.sceneGameId, contextWrapper.friendUserId);
        } else if (lastRequestTime > 0) {
            items = FeedManager.getInstance().getBeforeData(lastRequestTime, contextWrapper.sceneGameId, contextWrapper.friendUserId, true);
        }
        // Cached rows carry raw feed data, which is parsed here before the rows are bound.
        if (items != null && items.size() > 0) {
            for (FeedItem item : items) {
                item.parseFeedData();
            }
        }
    }

    @Override
    public List<FeedItem> parseItems(JSONObject jsonObject) {
        List<FeedItem> list = new ArrayList<>();
        try {
            // A missing "list" array or a bad row throws JSONException. It is caught below, and
            // the rows parsed before the failure are returned.
            JSONArray array = jsonObject.getJSONArray("list");
            // lastFeedId starts at the request cursor and then follows each returned id. With
            // cursor 0 the first row has no bound, so nothing is deleted before it. Each later row
            // deletes the cached rows that getBetweenData finds between it and the previous
            // returned id.
            long lastFeedId = lastRequestTime;
            for (int i = 0; i < array.length(); i++) {
                FeedItem item;
                JSONObject feedJson = array.getJSONObject(i);
                //刷新首页，从lastFeedId到time之间的数据以服务端为准,先删除旧数据再新增新数据
                long id = JsonUtils.getLong(feedJson, "momentId");
                // A missing version becomes -1, which forces a full rebuild from the JSON below.
                long version = JsonUtils.getLong(feedJson, "version", -1);
                if (lastFeedId > 0) {
                    List<FeedItem> tmpList = FeedManager.getInstance().getBetweenData(id, lastFeedId, contextWrapper.sceneGameId, contextWrapper.friendUserId);
                    FeedStorage.getInstance().delList(tmpList, false);
                }
                lastFeedId = id;
                item = FeedManager.getInstance().getItemById(id);
                // There are four cases. No version means a rebuild from JSON. The same version as
                // the cache means only params and display data are refreshed. A different version
                // means the content is updated. An uncached id means the row is built from JSON.
                if (version < 0) {
                    item = FeedItem.initFromJson(feedJson);
                    item.parseFeedData();
                } else if (item != null && item.f_version == version) {
                    item.updateFromParams(feedJson);
                    item.refreshDisplayData(displayStyle, displayLimit);
                    item.parseFeedData();
                } else if (item != null && item.f_version != version) {
                    item.updateFromContent(feedJson);
                    item.parseFeedData();
                } else {
                    item = FeedItem.initFromJson(feedJson);
                    item.parseFeedData();
                }
                //如果存在，则覆盖并更新
                FeedStorage.getInstance().addOrUpdate(item, false);
                list.add(item);
            }
            //如果lastRequestTime 为0，表示刷新操作，此时若仍存在本地的数据
            if (lastRequestTime == 0) {
                // On a refresh, the first returned id goes to getBeforeData and those cached rows
                // are deleted. An empty page passes 0.
                long maxId = list.size() > 0 ? list.get(0).f_feedId : 0;
                List<FeedItem> tmpList = FeedManager.getInstance().getBeforeData(maxId, contextWrapper.sceneGameId, contextWrapper.friendUserId);
                FeedStorage.getInstance().delList(tmpList, false);
            }
            //如果items.size 小于 feedType,以服务端为准,删除本地数据
            if ((list.size() > 0 && list.size() < feedType) || (list.size() == 0 && lastRequestTime > 0)) {
                long minId = list.size() == 0 ? lastRequestTime : list.get(list.size() - 1).f_feedId;
                List<FeedItem> tmpLsit = FeedManager.getInstance().getAfterData(minId, contextWrapper.sceneGameId, contextWrapper.friendUserId);
                FeedStorage.getInstance().delList(tmpLsit, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public boolean parseItemsInto(List<FeedItem> items, JSONObject jsonObject) {
        // -1 means hasMore was not read. It stays -1 when the field is absent or cannot be read as
        // an int.
        int hasMore = -1;
        try {
            if (jsonObject.has("hasMore")) {
                hasMore = jsonObject.getInt("hasMore");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (hasMore == -1) {// 没有hasMore字段时,以item数量作为判断依据
            // Here items is the parameter, not the adapter field. For example, 7 items with
            // feedType 10 give 0, meaning no more.
            hasMore = items.size() < feedType ? 0 : 1;
        }
        // Returns true only when hasMore is 0, meaning paging has ended. Any other value, such as
        // 1, means more pages follow.
        return hasMore == 0;
    }

    @Override
    public void onRefresh() {
        // The cursor becomes the last shown item's id. An empty list resets it to 0, which
        // createNetScene, onResume and parseItems all treat as a first-page load.
        int size = items.size();
        if (size <= 0) {
            lastRequestTime = 0;
        } else {
            lastRequestTime = items.get(size - 1).f_feedId;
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
        // Ids are positions, so they shift whenever an item is inserted at the top.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the loading footer and type 1 is a feed row. Having two types keeps ListView
        // from handing a footer view to a feed row on recycling.
        return items.get(position).f_feedId == -1 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FeedItem item = items.get(position);
        View view = convertView;
        int type = getItemViewType(position);
        // A recycled convertView always has this row's view type, so it needs no re-inflation or
        // init.
        if (view == null) {
            if (item.f_feedId == -1) {
                view = LayoutInflater.from(activity).inflate(R.layout.loading_foot, null);
            } else {
                view = LayoutInflater.from(activity).inflate(R.layout.feed_item_view, null);
                ((FeedItemView) view).init(activity, contextWrapper);
            }
        }
        // Only feed rows are bound, because the footer layout shows no item data.
        if (type > 0) {
            ((FeedItemView) view).bind(item);
        }
        return view;
    }

    //拉取到新发表过的动态
    public void updateItem(final FeedItem feedItem, final int infoMask) {
        if (feedItem == null) {
            return;
        }
        // The cached copy from FeedManager is used, not the argument. Nothing happens if the id is
        // not cached.
        final FeedItem upItem = FeedManager.getInstance().getItemById(feedItem.f_feedId);
        if (upItem == null) {
            return;
        }
        // An id at or below the first shown id is patched in place, and a larger id is inserted at
        // the top. With an empty list firstId is 0, so any positive id is inserted.
        long firstId = items.size() > 0 ? items.get(0).f_feedId : 0;

        if (upItem.f_feedId <= firstId) {
            for (int j = 0; j < items.size(); j++) {
                final FeedItem item = items.get(j);
                if (upItem.f_feedId == item.f_feedId) {
                    final int pos = j;
                    // Parsing runs on the calling thread. Only the merge into the shown item and
                    // the partial rebind run on the UI thread.
                    upItem.parseFeedData(infoMask);
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The row view is fetched only if it is on screen. Off-screen rows
                                // show the merged data the next time getView binds them.
                                View view = getVisibleView(pos);
                                item.setAlter(upItem, infoMask);
                                if (view != null && view instanceof FeedItemView) {
                                    ((FeedItemView) view).bindPartial(item, infoMask);
                                }
                            }
                        });
                    }
                    // The search stops at the first match. If no shown row matches, nothing is
                    // updated.
                    break;
                }
            }
        } else {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        upItem.parseFeedData();
                        // items is changed only on the UI thread, right before
                        // notifyDataSetChanged, so the ListView never reads a list whose size
                        // differs from what it was told.
                        items.add(0, upItem);
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    //若需要删除列表中的动态
    public boolean removeItem(FeedItem item) {
        // Matches by feed id and returns true as soon as a match is found. The removal itself runs
        // later on the UI thread, by the index captured here.
        if (item == null) {
            return false;
        }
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

    public long getFirstFeedId() {
        // Returns 0 when there are no items.
        return CollectionUtils.isEmpty(items) ? 0 : items.get(0).f_feedId;
    }

    public View getVisibleView(int position) {
        // Adapter positions do not count header views, so the header count is added before
        // comparing with the visible range. For example, one header, position 3 and first visible
        // 2 give child index 2.
        int headerNum = listView.getHeaderViewsCount();
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        int current = position + headerNum;
        if (current < first || current > last) {
            return null;
        }
        View view = listView.getChildAt(current - first);
        return view;
    }

    public JSONObject saveScrollState(ListView lv) {
        // Returns null when the list has no child to measure.
        if (lv == null || lv.getChildAt(0) == null) {
            return null;
        }
        JSONObject scrollStateObj = new JSONObject();
        currentUserId = System.currentTimeMillis();
        pageIndex = lv.getFirstVisiblePosition();
        // The top offset of the first visible child, in pixels. It is negative when that child is
        // partly scrolled off.
        pageCount = lv.getChildAt(0).getTop();

        try {
            scrollStateObj.put("position", pageIndex);
            scrollStateObj.put("distance", pageCount);
            scrollStateObj.put("updateId", lastRequestTime);
            scrollStateObj.put("leaveTime", currentUserId);
            scrollStateObj.put("itemCount", feedType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scrollStateObj;
    }

    /**
     * Reads back the keys written by saveScrollState. optInt gives 0 for a missing position,
     * distance or itemCount, so a missing itemCount sets the page size feedType to 0. Malformed
     * JSON fails in the constructor and leaves every field unchanged.
     */
    public void restoreScrollState(String json) {
        if (json == null) {
            return;
        }
        try {
            JSONObject scrollStateObj = new JSONObject(json);
            pageIndex = scrollStateObj.optInt("position");
            pageCount = scrollStateObj.optInt("distance");
            lastRequestTime = JsonUtils.getLong(scrollStateObj, "updateId");
            currentUserId = JsonUtils.getLong(scrollStateObj, "leaveTime");
            feedType = scrollStateObj.optInt("itemCount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFeedLiked(FeedItem item) {
        // A toggle: it sends 1 when the item is not liked (f_isLike 0) and 0 otherwise. The local
        // item is not changed here.
        int isLike = item.f_isLike == 0 ? 1 : 0;
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        // Role id 0 is sent when no role is current.
        long roleId = currentRole == null ? 0 : currentRole.f_roleId;
        final LikeNetScene scene = new LikeNetScene(item.f_gameId, contextWrapper.userId, contextWrapper.nickName, roleId, item.f_feedId, isLike);
        SceneCenter.getInstance().send(scene);
    }

    @Override
    public void onFeedDeleted(final FeedItem item) {
        // The delete request is sent only after the user confirms. activity is cast to
        // BaseActivity to get its support fragment manager, so it must be one.
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setTitleVisibility(View.GONE);
        dialog.setConfirmButtonColor(R.color.r_btn_orange_orange);
        dialog.setContent(activity.getResources().getString(R.string.moment_feed_delete));
        final FeedItem fItem = item;
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DeleteFeedNetScene scene = new DeleteFeedNetScene(fItem.f_gameId, contextWrapper.userId, fItem.f_feedId);
                SceneCenter.getInstance().send(scene);
            }
        });
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "feed_delete");
    }

    @Override
    public void onFeedHidden(FeedItem item) {
        MomentNavigator.openMomentFromWrapper(activity, contextWrapper, item.f_userId, item.f_jumpType);
    }

    @Override
    public void onFeedPinned(FeedItem item) {
        Intent intent = new Intent(activity, SingleMomentActivity2.class);
        intent.putExtra("scene", contextWrapper.scene);
        intent.putExtra("feedGameId", item.f_gameId);
        intent.putExtra("feedId", item.f_feedId);
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCommentCountChanged(long feedId, int count) {
        MomentNavigator.openMomentFromWrapper(activity, contextWrapper, feedId, count);
    }

    @Override
    public void onLikeChanged(final long userId) {
        // Asks for confirmation before passing userId to MomentNavigator.addToBlackList. It has
        // the same BaseActivity requirement as onFeedDeleted.
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setTitleVisibility(View.GONE);
        dialog.setConfirmButtonColor(R.color.r_btn_orange_orange);
        dialog.setContent(activity.getResources().getString(R.string.moment_feed_addblack));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MomentNavigator.addToBlackList(userId);
            }
        });
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "addblack");
    }

    @Override
    public void onCommentAdded(long feedId, CommentItem item) {
        // The comment is only sent to the server; items and the shown row are not changed here.
        AddCommentNetScene scene = new AddCommentNetScene(item, contextWrapper.gameId, feedId);
        SceneCenter.getInstance().send(scene);
    }

    @Override
    public void onCommentRemoved(long momentId, CommentItem item) {
        DeleteCommentNetScene scene = new DeleteCommentNetScene(contextWrapper.gameId, contextWrapper.userId, momentId, item.commentId);
        SceneCenter.getInstance().send(scene);
    }

    @Override
    public void onPositionChanged(int firstCellIndex, int cellCount) {
        // Picks the child with the smallest positive getCenterOffset, then turns autoplay on for
        // it and off for every other FeedItemView child. For example, offsets 40, 12 and 0 pick
        // child 1. Offsets of 0 or less are never picked, and if no child qualifies, autoplay is
        // left as it was.
        int minOffset = -1;
        int centerChild = -1;
        // Child indexes 0 through cellCount - firstCellIndex are scanned. getChildAt returns null
        // past the last child, and those entries are skipped.
        for (int i = 0; i <= cellCount - firstCellIndex; i++) {
            View v = listView.getChildAt(i);
            if (v == null || !(v instanceof FeedItemView)) {
                continue;
            }
            int offset = ((FeedItemView) v).getCenterOffset();
            if (offset > 0) {
                if (minOffset < 0 || offset < minOffset) {
                    centerChild = i;
                    minOffset = offset;
                }
            }
        }
        if (centerChild >= 0) {
            for (int i = 0; i <= cellCount - firstCellIndex; i++) {
                View v = listView.getChildAt(i);
                if (v == null || !(v instanceof FeedItemView)) {
                    continue;
                }
                FeedItemView fv = (FeedItemView) v;
                if (i == centerChild) {
                    fv.setAutoPlay(true);
                } else {
                    fv.setAutoPlay(false);
                }
            }
        }
    }
}
