/*
 * Pages through hot topics and remembers every topic id received so far. Each request sends those
 * ids joined by "|", so ids 5 and 9 become "5|9" in the set's iteration order. A request with
 * lastRequestTime 0 clears the ids first, so a refresh starts with none.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ListView;

import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.HotTopicListNetScene;
import com.tencent.gamehelper.ui.moment.model.TopicItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicList extends TopicAdapter {
    /**
     * Filled by parseItems and read by createNetScene. A topic id returned twice is kept once.
     */
    private Set<Long> topicIds = new HashSet<>();

    @Override
    public BaseNetScene createNetScene() {
        if (lastRequestTime == 0) {
            topicIds.clear();
        }
        String ids = TextUtils.join("|", topicIds);
        return new HotTopicListNetScene(contextWrapper.gameId, contextWrapper.userId,
                contextWrapper.friendUserId, ids);
    }

    @Override
    public List<TopicItem> parseItems(JSONObject jsonObject) {
        List<TopicItem> list = new ArrayList<>();
        try {
            // A missing list or a bad row throws JSONException. It is caught below, and the topics
            // parsed before it are returned.
            JSONArray array = jsonObject.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject topicJson = array.getJSONObject(i);
                TopicItem item = new TopicItem(topicJson);
                list.add(item);
                topicIds.add(item.id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public TopicList(Activity activity, ListView listView, ContextWrapper contextWrapper) {
        super(activity, listView, contextWrapper);
    }
}
