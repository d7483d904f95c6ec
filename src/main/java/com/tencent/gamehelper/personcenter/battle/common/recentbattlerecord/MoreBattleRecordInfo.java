/*
 * Holds the data for the "more battle records" row. The constructor fixes its view type to
 * MORE_BATTLE_RECORD_INFO, and MoreBattleRecordHolder reads hasMore and jumpInfo from it.
 */
package com.tencent.gamehelper.personcenter.battle.common.recentbattlerecord;

import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.personcenter.battle.common.base.BaseAdapterItemData;

public class MoreBattleRecordInfo extends BaseAdapterItemData {

    public boolean hasMore;              // 是否有更多战绩数据
    public long battleId;                // 战场id
    public ButtonInfo jumpInfo;          // 跳转数据

    public MoreBattleRecordInfo(boolean hasMore, long battleId, ButtonInfo jumpInfo) {
        super(ItemViewType.MORE_BATTLE_RECORD_INFO);
        this.hasMore = hasMore;
        this.battleId = battleId;
        this.jumpInfo = jumpInfo;
    }
}
