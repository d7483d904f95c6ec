package com.tencent.gamehelper.ui.moment.message;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.FeedMsg;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.UnreadMsgListNetScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.SingleMomentActivity2;
import com.tencent.gamehelper.ui.moment.feed.FeedContentFactory;
import com.tencent.gamehelper.ui.moment.feed.FeedListAdapter;
import com.tencent.gamehelper.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists unread moment messages. An item with f_feedId -1 is the loading footer, not a message.
 */
public class MessageAdapter extends FeedListAdapter<FeedMsg> {

    private Activity activity;
    private long lastReadTime;
    private int msgType;
    private boolean refreshing;

    public MessageAdapter(Activity context, ContextWrapper contextWrapper) {
        super(context,contextWrapper);
        this.activity = context;
        this.contextWrapper = contextWrapper;
        this.msgType = 0;
        this.lastReadTime = 0;
    }

    @Override
    public BaseNetScene buildScene() {
        // The paging cursor is the time of the last real item. For example, items with times 100
        // and 90 plus a footer give 90. A lone footer or an empty list gives 0.
        long lastTime = 0;
        if (!refreshing) {
            int count = items.size();
            if (count > 0) {
                FeedMsg lastFeedMsg = items.get(count - 1);
                if (lastFeedMsg.f_feedId != -1) {
                    lastTime = lastFeedMsg.f_time;
                } else if (count > 1) {
                    lastTime = items.get(count - 2).f_time;
                } else {
                    lastTime = 0;
                }
            } else {
                lastTime = 0;
            }
        } else {
            // A refresh requests from the start and clears lastReadTime, so the next response
            // supplies it again.
            lastReadTime = 0;
        }
        BaseNetScene netScene = new UnreadMsgListNetScene(msgType, lastTime, lastReadTime);
        return netScene;
    }

    @Override
    public void onNearTop() {
        // Adds the footer only when the last item is not already a footer, so it is never
        // duplicated.
        if (items.size() > 0) {
            FeedMsg lastFeedMsg = items.get(items.size() - 1);
            if (lastFeedMsg.f_feedId == -1) {
                return;
            }
        }
        FeedMsg feedMsg = new FeedMsg();
        feedMsg.f_feedId = -1;
        items.add(feedMsg);
        notifyDataSetChanged();
    }

    @Override
    public void hideFooter() {
        // Removes the footer only when it is the last item.
        if (items.size() != 0) {
            FeedMsg lastFeedMsg = items.get(items.size() - 1);
            if (lastFeedMsg.f_feedId == -1) {
                items.remove(lastFeedMsg);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttached() {

    }

    @Override
    public List<FeedMsg> parseItems(JSONObject json) {
        List<FeedMsg> list = new ArrayList<>();
        if (json != null) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                // lastReadTime is taken from the first response after a reset and kept for the
                // pages after it.
                if (lastReadTime == 0) {
                    lastReadTime = JsonUtils.optLong(data, "lastReadTime");
                }
                // Moments are indexed by id so list entries can be joined to them by momentId.
                Map<Long, FeedItem> feedMap = new HashMap<>();
                JSONArray momentJson = data.optJSONArray("momentList");
                if (momentJson != null && momentJson.length() > 0) {
                    for (int j = 0; j < momentJson.length(); j++) {
                        JSONObject object = momentJson.optJSONObject(j);
                        FeedItem feedMsg = FeedItem.initFromJson(object);
                        Object o = FeedContentFactory.buildContentForm(feedMsg);
                        feedMsg.contentForm = o;
                        feedMap.put(feedMsg.f_feedId, feedMsg);
                    }
                }
                JSONArray array = data.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject msgJson = array.optJSONObject(j);
                        long momentId = JsonUtils.optLong(msgJson, "momentId");
                        FeedItem feedMsg = feedMap.get(momentId);
                        // Entries whose moment is not in momentList are dropped.
                        if (feedMsg != null) {
                            String thumb = "";
                            // The thumbnail is the "thumb" of the first element of the f_content
                            // JSON array. If parsing fails, it stays "".
                            try {
                                JSONArray content = new JSONArray(feedMsg.f_content);
                                if (content.length() > 0) {
                                    thumb = content.optJSONObject(0).optString("thumb");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            FeedMsg msg = FeedMsg.parseJson(msgJson);
                            msg.f_thumbnail = thumb;
                            msg.f_momentText = feedMsg.f_text;
                            msg.type = feedMsg.f_type;
                            msg.contentForm = feedMsg.contentForm;
                            list.add(msg);
                        }
                    }
                }
            }
        }
        return list;
    }

    @Override
    public boolean parseHasMore(JSONObject json) {
        boolean hasMore = false;
        try {
            // Returns true when hasMore equals 0, which includes a missing field. A missing data
            // object or a null json gives false.
            hasMore = json.getJSONObject("data").optInt("hasMore") == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasMore;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Type 0 is the footer and type 1 is a message, matching the two types in getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        FeedMsg feedItem = items.get(position);
        int type = 1;
        if (feedItem.f_feedId == -1) {
            type = 0;
        }
        return type;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof FeedMsg) {
                FeedMsg msg = (FeedMsg) v.getTag();
                Intent intent = new Intent(context, SingleMomentActivity2.class);
                intent.putExtra("friendGameId", msg.f_gameId);
                intent.putExtra("feedId", msg.f_feedId);
                context.startActivity(intent);
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View itemView;
        FeedMsg msg = items.get(position);
        // New message rows get their child views wired once and are bound here.
        if (convertView == null) {
            if (msg.f_feedId == -1) {
                itemView = LayoutInflater.from(context).inflate(R.layout.loading_foot, null);
                itemView.setTag(null);
                itemView.setOnClickListener(null);
            } else {
                itemView = LayoutInflater.from(context).inflate(R.layout.message_item_view, null);
                MessageItemView itemViews = (MessageItemView) itemView;
                itemViews.bindChildViews(activity, contextWrapper);
                itemViews.bindMsg(msg);
                itemView.setTag(msg);
                itemView.setOnClickListener(itemClickListener);
            }
        } else {
            itemView = convertView;
        }
        // Reused message rows are bound again here; footer rows are not bound.
        if (type > 0) {
            MessageItemView itemViews = (MessageItemView) itemView;
            itemViews.bindMsg(msg);
            itemView.setTag(msg);
        }
        return itemView;

    }

    /**
     * Changing the filter resets the adapter's items.
     */
    public void setMsgType(int msgType) {
        this.msgType = msgType;
        reset();
    }

    public void setRefreshing(boolean flag) {
        refreshing = flag;
    }

}
