/*
 * Builds friend-feed requests from locally cached feeds, and saves and restores a scroll snapshot
 * for each game through GlobalPrefs. createNetScene reads FeedManager for the item whose id equals
 * lastRequestTime and for the cached items after it, then sends their id/version pairs.
 * setupListView stores the JSON from saveScrollState under stateKey. onLoadMore reads that JSON
 * back into the paging fields, and resets them when the snapshot is stale or pageIndex is 0.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.widget.ListView;

import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.FeedListNetScene;
import com.tencent.gamehelper.ui.moment.model.MomentConfig;
import com.tencent.gamehelper.utils.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendFeedAdapter extends BaseFeedList {

    private String stateKey = "key_feed_friend_state";

    public FriendFeedAdapter(Activity activity, ListView listView, ContextWrapper wrapper) {
        super(activity, listView, wrapper);
        // The game id is appended so each game keeps its own snapshot; for example, game 20001
        // uses "key_feed_friend_state20001".
        stateKey = "key_feed_friend_state" + wrapper.sceneGameId;
    }

    @Override
    public BaseNetScene createNetScene() {
        // Here lastRequestTime is used as a feed id; when no cached item has that id (for example
        // 0 on a first load), lastFeedTime is 0.
        FeedItem feedItem = FeedManager.getInstance().getItemById(lastRequestTime);
        long lastFeedTime = feedItem==null ? 0 : feedItem.f_time;
        List<FeedItem> items = FeedManager.getInstance().getAfterLimitData(lastRequestTime, feedType, contextWrapper.sceneGameId, contextWrapper.friendUserId);
        JSONArray array = new JSONArray();
        // Each entry is a two-element array [feedId, version], giving for example
        // [[101,3],[102,1]].
        for (FeedItem item : items) {
            JSONArray temp = new JSONArray();
            temp.put(item.f_feedId);
            temp.put(item.f_version);
            array.put(temp);
        }
        FeedListNetScene scene = new FeedListNetScene(contextWrapper.scene, contextWrapper.sceneGameId, contextWrapper.roleId, lastFeedTime, lastRequestTime, array, feedType);
        return scene;
    }

    @Override
    public void setupListView(ListView view) {
        JSONObject state = saveScrollState(view);
        if (state != null) {
            GlobalPrefs.getInstance().putString2(stateKey, state.toString());
        }
    }

    @Override
    public void onLoadMore() {
        String stateStr = GlobalPrefs.getInstance().getString2(stateKey);
        JSONObject object = null;
        if (stateStr != null) {
            try {
                object = new JSONObject(stateStr);
                // Fields set before a parse failure keep their new values; the fields after it
                // keep their old ones.
                pageIndex = object.optInt("position");
                pageCount = object.optInt("distance");
                lastRequestTime = JsonUtils.getLong(object, "updateId");
                currentUserId = JsonUtils.getLong(object, "leaveTime");
                feedType = object.optInt("itemCount");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        long now = System.currentTimeMillis();
        // 5*60*1000 is 300000 ms, so a restored currentUserId older than five minutes, including
        // 0, forces pageIndex to 0 and so triggers the reset below.
        if (now - currentUserId > 5 * 60 * 1000) {
            pageIndex = 0;
        }

        if (pageIndex == 0) {
            pageCount = 0;
            lastRequestTime = 0;
            // On a restart, feedType is filled with the configured page size rather than a
            // restored value.
            feedType = MomentConfig.getPageNum();
        }
    }
}
