/*
 * Feeds a ListView with topic rows from a paged network list and opens a topic screen when a row
 * is tapped. createNetScene builds each request from two cursor fields, and onRefresh sets those
 * from the last loaded item. parseItems turns the response's "list" array into TopicItems, and
 * parseItemsInto makes a yes/no decision from "hasMore". While a load runs, onLoadStart appends a
 * placeholder item with id -1 and onLoadFinish removes it. getItemViewType and getView draw that
 * placeholder as a loading footer instead of a topic row.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.TopicListByTimeNetScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.feed.BaseFeedAdapter;
import com.tencent.gamehelper.ui.moment.model.TopicItem;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicAdapter extends BaseFeedAdapter<TopicItem> {

    /**
     * Time cursor of the last loaded item, sent with lastRequestTime; createNetScene forces it to
     * 0 whenever lastRequestTime is 0.
     */
    private long            lastTime;
    
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // The bounds check keeps the tap from reaching past the end of items; a tap on the
            // loading footer (id -1) opens nothing.
            if (pos < items.size()) {
                TopicItem item = items.get(pos);
                if (item != null && item.id != -1) {
                    TopicMomentActivity.start(activity, item);
                }
            }
        }
    };
    
    /**
     * Registers the click listener on the list passed in, so that list must be the one this
     * adapter fills.
     */
    public TopicAdapter(Activity act, ListView listView, ContextWrapper contextWrapper) {
        super(act, listView, contextWrapper);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public BaseNetScene createNetScene() {
        // Example: after a refresh on an empty list lastRequestTime is 0, so lastTime becomes 0
        // too and the request carries 0, 0; otherwise the value set in onRefresh is kept.
        lastTime = lastRequestTime != 0 ? lastTime : 0;
        return new TopicListByTimeNetScene(this.contextWrapper.gameId, this.contextWrapper.userId, contextWrapper.friendUserId, lastRequestTime, lastTime);
    }

    @Override
    public void onLoadStart() {
        // 首先判断items 末尾是否有 id为-1的 loading底部, 如果没有添加上
        if (items.size() <= 0 || items.get(items.size() - 1).id != -1) {
            TopicItem item = new TopicItem();
            item.id = -1;
            items.add(item);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinish() {
        // 首先判断items 末尾是否有 id为-1的 loading底部, 如果有就移除掉
        if (items.size() == 0) return;
        TopicItem item = items.get(items.size() - 1);
        if (item.id == -1) {
            items.remove(item);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public List<TopicItem> parseItems(JSONObject jsonObject) {
        List<TopicItem> list = new ArrayList<TopicItem>();
        try {
            // A missing "list" or a malformed entry is caught below, and items parsed before the
            // failure are still returned, so a bad entry cuts the list short instead of emptying
            // it.
            JSONArray array = jsonObject.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                list.add(new TopicItem(item));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return list;
    }

    @Override
    public boolean parseItemsInto(List<TopicItem> items, JSONObject jsonObject) {
        // -1 marks a response that has no hasMore key.
        int hasMore = jsonObject.optInt("hasMore", -1);
        if (hasMore == -1) {
            // Example: with no hasMore, 4 items and feedType 10 give hasMore 0, while 10 or more
            // items give 1.
            if (items.size() < feedType) {
                // 未返回hasMore时，按返回条数判断是否还有更多
                hasMore = 0;
            } else {
                hasMore = 1;
            }
        }
        // True only when hasMore is 0, whether the server sent it or it was derived above.
        return !(hasMore != 0);
    }

    @Override
    public void onRefresh() {
        // Takes the cursor from the last item in the list so the next request continues after it;
        // an empty list resets both cursors, so the next request sends 0 for both.
        int size = items.size();
        if (size <= 0) {
            lastRequestTime = 0;
            lastTime = 0;
        } else {
            TopicItem item = items.get(size - 1);
            lastRequestTime = item.id;
            lastTime = item.time;
        }
    }

    @Override
    public void onLoadMore() {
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
        
        // Position doubles as the id, so the click listener's id argument is the row index; the
        // footer check there reads the item's own id instead.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types: 0 for the id -1 footer, 1 for topic rows; ListView only hands back a recycled
        // view of the same type, and getView relies on that.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        TopicItem item = items.get(position);
        if (item.id == -1) {
            return 0;
        }
        else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicItem item = items.get(position);
        int type = this.getItemViewType(position);
        // A recycled view is reused as it is; it already has the right layout because
        // getItemViewType keeps the two kinds apart.
        if (convertView == null) {
            if (item.id == -1) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.loading_foot, null);
            } else {
                convertView = LayoutInflater.from(activity).inflate(R.layout.topic_item_view, null);
            }
        }
        // Only topic rows are bound; the footer layout shows no item data.
        if (type > 0) {
            TextView nameTxt = (TextView) ViewUtils2.findView(convertView, R.id.name);
            TextView descTxt = (TextView) ViewUtils2.findView(convertView, R.id.desc);
            ImageView imgView = (ImageView) ViewUtils2.findView(convertView, R.id.icon);
            nameTxt.setText(item.name);
            descTxt.setText(item.desc);
            // The image loader fetches the icon URL in the background and sets it on imgView when
            // ready.
            ImageLoader.getInstance().displayImage(item.icon,
                    imgView, DisplayUtil.defaultOptions);
        }
        
        return convertView;
    }

    @Override
    public void setupListView(ListView listView) {
        
    }

}
