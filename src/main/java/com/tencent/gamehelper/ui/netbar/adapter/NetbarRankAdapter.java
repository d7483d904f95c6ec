/*
 * Builds one ranking view per NetbarRankItem for a ViewList. Each view is inflated from
 * item_netbar_rank and given a layout weight of 1. Its name and avatar image are filled in, the
 * avatar loaded through ImageLoader. The item's icons go into a nested ViewList driven by its own
 * RankIconAdapter.
 */
package com.tencent.gamehelper.ui.netbar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.netbar.model.NetbarRankItem;
import com.tencent.gamehelper.view.ViewList;

public class NetbarRankAdapter extends ViewList.Adapter2<NetbarRankItem> {
    private Context context;

    public NetbarRankAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View createView(int position) {
        // No parent is passed to the inflater, so the ListLayoutParams set next are the view's
        // only layout parameters.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_netbar_rank, null);
        ViewList.ListLayoutParams lp = new ViewList.ListLayoutParams(0,-1);
        lp.weight = 1;
        convertView.setLayoutParams(lp);
        TextView name = convertView.findViewById(R.id.name);
        ImageView avatar = convertView.findViewById(android.support.design.R.id.image);
        ViewList iconList = convertView.findViewById(R.id.rank_list);
        // Each created view gets a new RankIconAdapter, so icon lists of different ranking rows
        // share no adapter state.
        RankIconAdapter iconAdapter = new RankIconAdapter(context);
        iconList.setAdapter(iconAdapter);
        NetbarRankItem item = getItem(position);
        iconAdapter.setItems(item.icons);
        name.setText(item.name);
        ImageLoader.getInstance().displayImage(item.imageUrl, avatar);
        return convertView;
    }
}
