/*
 * Creates one view per NetbarRankIcon for the icon list nested inside NetbarRankAdapter rows. It
 * inflates item_rank_icon and loads the icon's corner and avatar URLs into the two ImageViews
 * through the shared ImageLoader instance.
 */
package com.tencent.gamehelper.ui.netbar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.netbar.model.NetbarRankItem;
import com.tencent.gamehelper.view.ViewList;

public class RankIconAdapter extends ViewList.Adapter2<NetbarRankItem.NetbarRankIcon> {
    private Context context;

    public RankIconAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View createView(int position) {
        // Inflated without a parent, so item_rank_icon's root layout attributes get no parent
        // LayoutParams and placement is left to the ViewList.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_rank_icon, null);
        ImageView corner = convertView.findViewById(R.id.corner);
        ImageView avatar = convertView.findViewById(R.id.avatar);
        NetbarRankItem.NetbarRankIcon item = getItem(position);
        ImageLoader.getInstance().displayImage(item.cornerUrl, corner);
        ImageLoader.getInstance().displayImage(item.avatarUrl, avatar);
        return convertView;
    }
}
