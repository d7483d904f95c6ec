/*
 * Loads a friend's feeds page by page through TopicMomentListNetScene. Each request sends the time
 * cursors together with the ids of all feeds loaded so far, joined by "|". A first-page request
 * (lastRequestTime 0) zeroes the feed-time cursor and empties the id set. Parsing records every
 * feed id and, when the reply carries "totalDesc", shows that text in the activity's function
 * view.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ListView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.TopicMomentListNetScene;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友动态适配器2。
 */
public class FriendFeedAdapter2 extends ProfileFeedAdapter {
    /**
     * Ids of feeds parsed since the last first-page request; as a set, repeats collapse, and the
     * joined order follows HashSet iteration.
     */
    private Set<Long> loadedFeedIds = new HashSet<>();

    public FriendFeedAdapter2(Activity activity, ListView listView,
                              ContextWrapper contextWrapper) {
        super(activity, listView, contextWrapper);
    }

    @Override
    public BaseNetScene createNetScene() {
        if (lastRequestTime == 0) {
            lastFeedTime = 0;
            loadedFeedIds.clear();
        }
        // For example, ids 11 and 12 join to "11|12" or "12|11"; an empty set joins to an empty
        // string.
        String joinString = TextUtils.join("|", loadedFeedIds);
        return new TopicMomentListNetScene(contextWrapper.gameId, contextWrapper.userId, contextWrapper.friendUserId, lastRequestTime, lastFeedTime, joinString);
    }

    @Override
    public List<FeedItem> parseItems(JSONObject data) {
        List<FeedItem> list = new ArrayList<>();
        try {
            JSONArray jsonArray = data.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                FeedItem feedItem = FeedItem.initFromJson(object);
                // Each feed's data is parsed before the feed is listed, and its id is added only
                // after that parse returns.
                feedItem.parseFeedData();
                list.add(feedItem);
                loadedFeedIds.add(feedItem.f_feedId);
            }
            // optString gives an empty string when the key is missing, so no view update is posted
            // in that case.
            final String totalDesc = data.optString("totalDesc");
            if (!TextUtils.isEmpty(totalDesc) && activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cast needs the activity to be a BaseActivity, because the function
                        // view comes from there.
                        BaseActivity baseActivity = (BaseActivity) activity;
                        baseActivity.getFunctionView().setText(totalDesc);
                    }
                });
            }
        } catch (JSONException e) {
            // A failure keeps the feeds parsed before it, and their ids stay in loadedFeedIds for
            // the next request.
            e.printStackTrace();
        }

        return list;
    }
}
