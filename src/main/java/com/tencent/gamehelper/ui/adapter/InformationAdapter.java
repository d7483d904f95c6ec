/*
 * Adapts InfoConfig.infoList, read again on every call so that changes to that list show after
 * notifyDataSetChanged, into InfoItemView rows. Pair mode depends only on the type of the first
 * entry: in it each row stands for two entries and reports TYPE_VIDEO_PAIR as its view type. Rows
 * are built by InfoData.createView, reused when the recycled view is already an InfoItemView, then
 * bound and tagged with the entry, its comment count and its target id.
 */
package com.tencent.gamehelper.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.information.InfoConfig;
import com.tencent.gamehelper.ui.information.InfoData;
import com.tencent.gamehelper.ui.information.view.InfoItemView;

import java.util.List;

/**
 * The rows of a news list: one item view an entry of the page's list, of the view type the entry
 * carries in f_type. A list of video pairs shows two entries a row.
 */
public class InformationAdapter extends BaseAdapter {
    private final Context context;
    private final InfoConfig config;

    public InformationAdapter(Context context, InfoConfig config) {
        this.context = context;
        this.config = config;
    }

    private List<InformationBean> list() {
        return config.infoList;
    }

    private boolean pairMode() {
        List<InformationBean> list = list();
        return list != null && !list.isEmpty() && list.get(0).f_type == InfoData.TYPE_VIDEO_PAIR;
    }

    @Override
    public int getCount() {
        List<InformationBean> list = list();
        if (list == null) {
            return 0;
        }
        // In pair mode the row count rounds up: 5 entries give (5 + 1) / 2 = 3 rows, and the last
        // row starts at entry 4, which has no partner.
        return pairMode() ? (list.size() + 1) / 2 : list.size();
    }

    @Override
    public InformationBean getItem(int position) {
        // In pair mode row n maps to entry 2n, so row 1 returns entry 2, the first of its pair.
        return list().get(pairMode() ? position * 2 : position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return InfoData.TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int type = pairMode() ? InfoData.TYPE_VIDEO_PAIR : getItem(position).f_type;
        // ListView needs each type to lie between 0 and getViewTypeCount() - 1, so any type
        // outside that range is shown as TYPE_NORMAL.
        return type >= 0 && type < InfoData.TYPE_COUNT ? type : InfoData.TYPE_NORMAL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InfoData data = new InfoData(getItemViewType(position), position, getItem(position));
        InfoItemView view;
        // ListView hands back only a view of the same item view type, so any InfoItemView passed
        // in fits the row being bound.
        if (convertView instanceof InfoItemView) {
            view = (InfoItemView) convertView;
        } else {
            view = InfoData.createView(context, data);
            // The page context is set only when a view is created; reused views keep the config
            // set at their creation, which is this adapter's config.
            view.setPageContext(config);
        }
        view.bindData(data);
        // The entry goes in the plain tag, and its comment count and target id go under their own
        // id keys, so code that holds only the view can read them.
        view.setTag(data.bean);
        view.setTag(R.id.information_detail_comment_amount, data.bean.f_commentNum);
        view.setTag(R.id.informmation_detail_target_id, data.bean.f_targetId);
        return view;
    }
}
