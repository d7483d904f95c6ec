/*
 * Maps battle-card item data to item views for a multi-type list. Six numeric view types are
 * registered to their holder classes, and each item reports its own type through getViewTypeValue.
 * Season-overview holders receive the season click listener only at creation, so setSeasonListener
 * has to be called before those holders are created.
 */
package com.tencent.gamehelper.personcenter.battle.common;

import android.content.Context;

import com.tencent.gamehelper.personcenter.battle.common.base.BaseAdapterItemData;
import com.tencent.gamehelper.personcenter.battle.common.base.MultiTypeAdapter;
import com.tencent.gamehelper.personcenter.battle.common.packinfo.PackInfoView;
import com.tencent.gamehelper.personcenter.battle.common.ranking.RankingView;
import com.tencent.gamehelper.personcenter.battle.common.recentbattlerecord.MoreBattleRecordHolder;
import com.tencent.gamehelper.personcenter.battle.common.recentbattlerecord.RecentBattleHolder;
import com.tencent.gamehelper.personcenter.battle.common.seasonoverview.OnSeasonClickListener;
import com.tencent.gamehelper.personcenter.battle.common.seasonoverview.SeasonOverviewViewHolder;
import com.tencent.gamehelper.personcenter.battle.common.weapon.WeaponSectionView;

import java.util.ArrayList;
import java.util.List;

public class CommonBattleAdapter extends MultiTypeAdapter<BaseAdapterItemData> {

    private OnSeasonClickListener seasonListener;

    CommonBattleAdapter(Context context){
        this(context, new ArrayList<BaseAdapterItemData>());
    }

    CommonBattleAdapter(Context context, List<BaseAdapterItemData> dataList) {
        super(context, dataList);
        // getItemViewType hands each item's getViewTypeValue to the base adapter, so these keys
        // are the values the items are expected to report.
        registerViewType(0,
                SeasonOverviewViewHolder.class);
        registerViewType(1,
                RecentBattleHolder.class);
        registerViewType(5,
                WeaponSectionView.class);
        registerViewType(3,
                PackInfoView.class);
        registerViewType(4,
                RankingView.class);
        registerViewType(2,
                MoreBattleRecordHolder.class);
    }

    @Override
    public int getItemViewType(int position) {
        BaseAdapterItemData itemData = getItem(position);
        // A null item falls back to type 0, which is registered to the season overview holder.
        return itemData != null ? itemData.getViewTypeValue() : 0;
    }

    @Override
    protected void onItemViewCreated(BaseItemView itemView) {
        super.onItemViewCreated(itemView);
        if (itemView instanceof SeasonOverviewViewHolder) {
            ((SeasonOverviewViewHolder) itemView).setListener(seasonListener);
        }
    }

    @Override
    public int getViewTypeCount() {
        // The count follows the size of the ItemViewType enum, not the six registrations above. A
        // ListView requires every value from getItemViewType to lie from 0 to this count minus
        // one, so the enum must stay at least as large as the highest registered key plus one.
        BaseAdapterItemData.ItemViewType[] itemViewTypes = BaseAdapterItemData.ItemViewType
                .values();
        return itemViewTypes != null ? itemViewTypes.length : 0;
    }

    public void setSeasonListener(OnSeasonClickListener listener) {
        seasonListener = listener;
    }
}
