package com.tencent.gamehelper.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.liveroom.livemodel.FanItem;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.pagerlistview.PageListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A live group's fan ranking, page by page: list type 1 ranks by contribution, 2 by watch time.
 * Each row shows the place, the fan and the fan's value.
 */
public class FanListAdapter extends PageListAdapter<FanItem> {

    /** One page of the ranking. */
    static class FanRankScene extends BaseNetScene {
        private final Map<String, Object> params = new HashMap<>();

        FanRankScene(long groupId, int type, int page) {
            params.put("groupId", groupId);
            params.put("type", type);
            params.put("page", page);
        }

        @Override
        protected String getCommandPath() {
            return "/live/fanrank";
        }

        @Override
        protected Map<String, Object> getRequestParams() {
            return params;
        }

        @Override
        protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
            return 0;
        }
    }

    private final long groupId;
    private final int listType;

    public FanListAdapter(Context context, long groupId, int listType) {
        super(context);
        this.groupId = groupId;
        this.listType = listType;
    }

    @Override
    public BaseNetScene buildScene() {
        return new FanRankScene(groupId, listType, pageIndex);
    }

    @Override
    public List<FanItem> parseItems(JSONObject json) {
        List<FanItem> list = new ArrayList<>();
        JSONObject data = json == null ? null : json.optJSONObject("data");
        JSONArray rows = data == null ? null : data.optJSONArray("list");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null) {
                list.add(FanItem.fromJson(row));
            }
        }
        return list;
    }

    /** As the page list reads it: true once the last page came (hasMore 0 or missing). */
    @Override
    public boolean parseHasMore(JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        return data == null || data.optInt("hasMore") == 0;
    }

    @Override
    public void onNearTop() {
    }

    @Override
    public void hideFooter() {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : newRow();
        FanItem item = items.get(position);
        ((TextView) row.getChildAt(0)).setText(String.valueOf(position + 1));
        ImageView avatar = (ImageView) row.getChildAt(1);
        avatar.setImageResource(R.drawable.common_default_header);
        if (!TextUtils.isEmpty(item.f_avatar)) {
            ImageLoader.getInstance().displayImage(item.f_avatar, avatar);
        }
        ((TextView) row.getChildAt(2)).setText(item.f_nickname);
        ((TextView) row.getChildAt(3)).setText(item.f_value);
        return row;
    }

    private LinearLayout newRow() {
        int pad = DisplayUtil.dp2px(context, 10);
        int size = DisplayUtil.dp2px(context, 40);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        TextView place = new TextView(context);
        place.setMinWidth(DisplayUtil.dp2px(context, 24));
        row.addView(place);
        row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setPadding(pad, 0, 0, 0);
        name.setTextColor(0xFF212121);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView value = new TextView(context);
        value.setTextColor(0xFFF5A623);
        row.addView(value);
        return row;
    }
}
