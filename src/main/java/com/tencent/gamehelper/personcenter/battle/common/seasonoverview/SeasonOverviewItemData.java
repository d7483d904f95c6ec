/*
 * Holds one season-overview row for the multi-type adapter. create parses the JSON into a
 * SeasonOverviewInfo, which is null when the JSON is null, and stores the display arguments as
 * they are given. The package-private fields are read by SeasonOverviewViewHolder when it binds
 * the row.
 */
package com.tencent.gamehelper.personcenter.battle.common.seasonoverview;

import com.tencent.gamehelper.personcenter.battle.common.base.BaseAdapterItemData;

import org.json.JSONObject;

public class SeasonOverviewItemData extends BaseAdapterItemData {
    SeasonOverviewInfo info;
    String label;
    boolean highlighted;
    int index;
    long seasonId;
    int count;

    public SeasonOverviewItemData(ItemViewType viewType) {
        super(viewType);
    }

    public static SeasonOverviewItemData create(JSONObject jsonObject, long seasonId, String label, boolean highlighted, int index, int count) {
        SeasonOverviewItemData itemData = new SeasonOverviewItemData(ItemViewType.SEASON_OVERVIEW_INFO);
        itemData.info = SeasonOverviewInfo.parse(jsonObject);
        itemData.label = label;
        itemData.highlighted = highlighted;
        itemData.index = index;
        itemData.seasonId =seasonId;
        itemData.count = count;
        return itemData;
    }
}
