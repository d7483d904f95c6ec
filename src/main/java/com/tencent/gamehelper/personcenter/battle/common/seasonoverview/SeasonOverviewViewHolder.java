/*
 * Binds a season-overview row by inflating the list item layout once and passing each row's data
 * to its SeasonOverviewLayout. The click listener and callback are copied onto the layout on every
 * bind, so a listener set with setListener reaches the layout only at the next bindData. A null
 * data item still updates the listener and callback but skips setData.
 */
package com.tencent.gamehelper.personcenter.battle.common.seasonoverview;

import com.tencent.gamehelper.personcenter.battle.common.base.MultiTypeAdapter;
import com.tencent.gamehelper.pubgm.R;

public class SeasonOverviewViewHolder extends MultiTypeAdapter.BaseItemView<SeasonOverviewItemData> {

    private SeasonOverviewLayout layout;
    private OnSeasonClickListener listener;
    private SeasonOverviewCallback modeInfo;

    @Override
    protected void onCreate() {
        super.onCreate();
        inflateLayout(R.layout.list_item_season_overview);
        layout = (SeasonOverviewLayout) findView(R.id.season_overview);
    }

    public void setListener(OnSeasonClickListener listener) {
        this.listener = listener;
    }


    @Override
    protected void bindData(int pos, SeasonOverviewItemData data) {
        layout.clickListener = listener;
        layout.callback = modeInfo;
        if (data != null) {
            layout.setData(data.info, data.seasonId, data.label, data.highlighted, data.index, data.count);
        }
    }
}
