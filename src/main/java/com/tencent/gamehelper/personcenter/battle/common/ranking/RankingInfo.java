/*
 * Parses the ranking card. fromJson reads the title and jump target from the nested "info" object.
 * It turns up to four "list" entries into RankingItem rows, each mapping the server's short keys
 * onto named fields. A null input yields null. items never holds nulls, because only non-null JSON
 * objects reach RankingItem.fromJson, which returns null only for null input.
 */
package com.tencent.gamehelper.personcenter.battle.common.ranking;

import com.tencent.gamehelper.personcenter.battle.common.base.BaseAdapterItemData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingInfo extends BaseAdapterItemData {
    public RankingInfo() {
        // Marks the item as RANKING_LIST_INFO so the multi-type adapter picks the matching view.
        super(ItemViewType.RANKING_LIST_INFO);
    }

    public List<RankingItem> items = new ArrayList<>();
    public JSONObject jumpInfo;
    public String title;

    public static RankingInfo fromJson(JSONObject json) {
        RankingInfo item = null;
        if (json != null) {
            item = new RankingInfo();
            JSONObject infoJson = json.optJSONObject("info");
            item.title = infoJson.optString("title");
            item.jumpInfo = infoJson.optJSONObject("jump");

            JSONArray typeList = infoJson.optJSONArray("list");

            if (typeList != null) {
                int count = typeList.length();
                // Caps the rows at four: six entries yield four, three yield three.
                count = typeList.length() >= 4 ? 4 : count;
                for (int i = 0; i < count; i++) {
                    JSONObject itemJson = typeList.optJSONObject(i);
                    if (itemJson != null) {
                        item.items.add(RankingItem.fromJson(itemJson));
                    }
                }
            }
        }

        return item;
    }

    /**
     * One row of the ranking grid, copied field by field from a JSON entry; optString and optInt
     * leave "" and 0 when a key is absent.
     */
    public static class RankingItem {
        //头像
        public String avatarUrl;
        //性别
        public int sex;
        //用户ID
        public String userId;
        //角色ID
        public String roleId;
        //排行图标
        public String sortIconUrl;
        //昵称
        public String nickName;
        //社区
        public String community;
        //排行项名称
        public String section;
        //排名
        public int rank;
        //排行数值
        public int score;

        public static RankingItem fromJson(JSONObject json) {
            RankingItem item = null;
            if (json != null) {
                item = new RankingItem();
                item.avatarUrl = json.optString("icon");
                item.sex = json.optInt("sex");
                item.sortIconUrl = json.optString("sortIcon");
                item.nickName = json.optString("nick");
                item.community = json.optString("community");
                item.roleId = json.optString("roleId");
                item.userId = json.optString("userId");
                // The displayed rank comes from "sort"; RankingView draws 1 to 3 as medals and
                // hides numbers above 99.
                item.rank = json.optInt("sort");
                item.section = json.optString("k");
                // The score sits one level deeper, as in {"k": name, "v": {"v": score}}, so
                // section is the stat name and score its nested value.
                JSONObject valueObject = json.optJSONObject("v");
                item.score = valueObject.optInt("v");
            }

            return item;
        }
    }
}
