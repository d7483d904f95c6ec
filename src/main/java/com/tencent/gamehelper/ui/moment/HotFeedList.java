/*
 * Loads pages of hot feeds and records which of them have been shown. createNetScene sends the id
 * HotFeedManager.getAfterFeedId returns for the last 24 hours. parseItems builds fresh FeedItem
 * rows without touching the regular feed cache, and getView writes each real row to HotFeedStorage
 * the first time it is drawn. A hasMore of 0 clears the stored hot feeds and the shown-id set, and
 * stops recording until a later reply reports more.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tencent.gamehelper.manager.HotFeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.HotFeedItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.HotFeedNetScene;
import com.tencent.gamehelper.storage.HotFeedStorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotFeedList extends ProfileFeedAdapter {
    /**
     * Ids already written to HotFeedStorage during this adapter's life, so each feed is stored
     * only once.
     */
    private Set<Long> loadedFeedIds = new HashSet<>();
    /**
     * The last hasMore value received. It starts at 1 so rows are recorded before any reply
     * arrives.
     */
    private int hasMore3 = 1;

    @Override
    public BaseNetScene createNetScene() {
        // 24 * 3600 * 1000 is one day in milliseconds, 86,400,000, which fits in an int.
        long beginTimestamp = System.currentTimeMillis() - 24 * 3600 * 1000;
        String lastFeedId = HotFeedManager.getInstance().getAfterFeedId(beginTimestamp);
        // lastFeedTime is reset to 0 for a first-page request and kept for later pages.
        lastFeedTime = lastRequestTime == 0 ? 0 : lastFeedTime;
        return new HotFeedNetScene(contextWrapper.gameId, contextWrapper.friendUserId,
                lastRequestTime, lastFeedTime, lastFeedId);
    }

    @Override
    public List<FeedItem> parseItems(JSONObject jsonObject) {
        List<FeedItem> list = new ArrayList<>();
        try {
            JSONArray array = jsonObject.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject feedJson = array.getJSONObject(i);
                FeedItem item = FeedItem.initFromJson(feedJson);
                item.parseFeedData();
                list.add(item);
            }
            // optInt gives 0 when hasMore is absent, so a reply without it also clears the stored
            // hot feeds.
            hasMore3 = jsonObject.optInt("hasMore");
            if (hasMore3 == 0) {
                HotFeedManager.getInstance().deleteAll();
                loadedFeedIds.clear();
            } else {
                long beginTimestamp = System.currentTimeMillis() - 24 * 3600 * 1000;
                // While more pages remain, only stored entries older than one day are dropped.
                HotFeedManager.getInstance().deleteBeforeTime(beginTimestamp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedItem item = items.get(position);
        // Footer rows (-1) are skipped, and nothing is recorded once paging has ended.
        if (item.f_feedId != -1 && hasMore3 != 0 && !loadedFeedIds.contains(item.f_feedId)) {
            HotFeedItem hotFeedItem = HotFeedItem.initFromObject(item, System.currentTimeMillis());
            HotFeedStorage.getInstance().addOrUpdate(hotFeedItem, false);
            loadedFeedIds.add(item.f_feedId);
        }
        return super.getView(position, convertView, parent);
    }

    public HotFeedList(Activity activity, ListView listView, ContextWrapper contextWrapper) {
        super(activity, listView, contextWrapper);
    }
}
