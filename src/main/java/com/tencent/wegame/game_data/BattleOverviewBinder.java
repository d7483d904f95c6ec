package com.tencent.wegame.game_data;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.wegame.game_data.pb.OverviewBattleByMatchType;
import com.tencent.wegame.game_data.pb.ZoneIdInfo;

import java.util.List;

/**
 * Shows a zone's overview: one BattleOverviewItem a match type, in the server's order, in place of
 * what the container held.
 */
class BattleOverviewBinder {

    static void bind(Context context, String userId, String roleId, ZoneIdInfo zoneInfo, ViewGroup container,
                     List<OverviewBattleByMatchType> matchList) {
        container.removeAllViews();
        for (OverviewBattleByMatchType matchType : matchList) {
            BattleOverviewItem item = new BattleOverviewItem(context);
            container.addView(item.getView(container));
            item.setData(userId, roleId, matchType, zoneInfo);
        }
    }
}
