/*
 * Turns the battle-record JSON response into a flat list of typed rows for a multi-type list
 * adapter. parseFromString parses the text and hands the object to parseFromJson, which walks
 * data.mainRecord and, by each entry's server type code, hands the entry to that row class's own
 * parser. Every row extends this class and carries an ItemViewType whose int value the adapter
 * uses to pick a row view. The server codes in the switch are numbered separately from those view
 * values; for example, server type 4 becomes a WEAPON_INFO row with view value 5.
 */
package com.tencent.gamehelper.personcenter.battle.common.base;

import android.text.TextUtils;

import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.personcenter.battle.common.packinfo.PackInfo;
import com.tencent.gamehelper.personcenter.battle.common.weapon.WeaponSectionData;
import com.tencent.gamehelper.personcenter.battle.common.ranking.RankingInfo;
import com.tencent.gamehelper.personcenter.battle.common.recentbattlerecord.MoreBattleRecordInfo;
import com.tencent.gamehelper.personcenter.battle.common.recentbattlerecord.RecentBattleInfo;
import com.tencent.gamehelper.personcenter.battle.common.seasonoverview.SeasonOverviewItemData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseAdapterItemData {
    // 枚举各类型adapter的值，相对应 MultiTypeAdapter 中的 registerViewType
    public enum ItemViewType {
        SEASON_OVERVIEW_INFO(0),
        RECENT_INFO_LIST(1),
        MORE_BATTLE_RECORD_INFO(2),
        PACKAGE_INFO(3),
        RANKING_LIST_INFO(4),
        WEAPON_INFO(5), //武器掌握
        ;

        private int value;
        ItemViewType(int viewValue) {
            this.value = viewValue;
        }

        /**
         * Returns the number given to the constant rather than ordinal(), so reordering the
         * constants does not change a row's view type.
         */
        public int typeValue() {
            return this.value;
        }
    }

    /**
     * Set by each subclass constructor; for example, WeaponSectionData passes WEAPON_INFO.
     */
    private ItemViewType viewType;
    public BaseAdapterItemData(ItemViewType viewType) {
        this.viewType = viewType;
    }

    public int getViewTypeValue() {
        return this.viewType.typeValue();
    }

    /**
     * Returns null both for empty text and when anything in parsing throws, including exceptions
     * from the row parsers, so callers cannot tell a missing response from a malformed one. The
     * other arguments pass straight through.
     */
    public static List<BaseAdapterItemData> parseFromString(String contents, long userId,  String serverName, String zoneName, boolean isTeamMode, boolean isPartakePlay, int serviceStats) {
        if (!TextUtils.isEmpty(contents)) {
            try {
                JSONObject json = new JSONObject(contents);
                return parseFromJson(json, userId, serverName, zoneName, isTeamMode, isPartakePlay, serviceStats);
            } catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * Null input gives null, while a missing data object or mainRecord array gives an empty list.
     * Entries that are not objects, and types other than 1, 3, 4, 5 and 6, are skipped, and row
     * order follows the array.
     */
    public static List<BaseAdapterItemData> parseFromJson(JSONObject json, long userId,  String serverName, String zoneName, boolean isTeamMode, boolean isPartakePlay, int serviceStats) {
        if (json == null) {
            return null;
        }

        List<BaseAdapterItemData> items = new ArrayList<>();
        JSONObject dataTmp = json.optJSONObject("data");
        if (dataTmp == null) return items;
        // Read once for the whole response and passed only to the season row.
        int gameOnline = dataTmp.optInt("gameOnline");
        JSONArray infoArrayTmp = dataTmp.optJSONArray("mainRecord");
        if (infoArrayTmp == null) return items;

        for (int i = 0; i < infoArrayTmp.length(); i++) {
            JSONObject infoJson = infoArrayTmp.optJSONObject(i);
            if (infoJson == null) continue;

            int type = infoJson.optInt("type");
            switch (type) {
                case 1://season
                    items.add(SeasonOverviewItemData.create(infoJson, userId, zoneName, isPartakePlay, gameOnline, serviceStats));
                    break;
                case 3://recent match
                    List<BaseAdapterItemData> recentItems = RecentBattleInfo.parseList(infoJson);
                    // The more-records row is added only after at least one recent row, and only
                    // when the entry has an info object. hasMore is true only for the value 1, so
                    // 0, 2 or a missing key give false.
                    if (recentItems != null && recentItems.size() > 0) {
                        items.addAll(recentItems);
                        //json for More Record
                        JSONObject moreTmp = infoJson.optJSONObject("info");
                        if (moreTmp != null) {
                            boolean hasMore = moreTmp.optInt("hasMore", 0) == 1;
                            JSONObject jumpJson = moreTmp.optJSONObject("jump");
                            ButtonInfo buttonInfo = null;
                            if (jumpJson != null) {
                                buttonInfo = new ButtonInfo(jumpJson);
                            }
                            MoreBattleRecordInfo moreInfo = new MoreBattleRecordInfo(hasMore, userId, buttonInfo);
                            items.add(moreInfo);
                        }
                    }
                    break;
                case 4: // weapon
                    WeaponSectionData weapon = WeaponSectionData.parse(infoJson);
                    if (weapon != null) {
                        items.add(weapon);
                    }
                    break;

                case 5: // ranking
                    // 排行榜单独一段
                    RankingInfo rankingInfo = RankingInfo.fromJson(infoJson);
                    if (rankingInfo != null) {
                        items.add(rankingInfo);
                    }
                    break;
                case 6: // pack
                    PackInfo packInfo = PackInfo.fromJson(infoJson);
                    if (packInfo != null) {
                        items.add(packInfo);
                    }
                    break;
            }
        }

        return items;
    }
}
