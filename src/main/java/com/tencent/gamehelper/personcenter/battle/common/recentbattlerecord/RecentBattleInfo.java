/*
 * Parses the recent-battle list response into adapter items and holds one battle's fields.
 * parseList walks info.list and calls parseItem for each battle. parseItem uses parseInfoCells and
 * parseLabels to turn the battle's infoList and labelList arrays into the cells and honor URLs
 * that RecentBattleHolder binds. Each item carries the RECENT_INFO_LIST view type.
 */
package com.tencent.gamehelper.personcenter.battle.common.recentbattlerecord;

import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.personcenter.battle.common.base.BaseAdapterItemData;
import com.tencent.gamehelper.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecentBattleInfo extends BaseAdapterItemData {

    public String mapIcon;                  // 地图头像
    public String survivalTime;             // 存活时间
    public int survivalProc;                // 存活时间进度百分比
    public List<String> labels;             // 荣誉标签
    public List<RecentBattleInfoCell> infoCells;   // 战绩信息
    public ButtonInfo jumpInfo;
    public String playTime;
    public long battleId;                   // 战场id

    public RecentBattleInfo() {
        super(ItemViewType.RECENT_INFO_LIST);
    }

    /**
     * Returns null when the object, its "info" object or its "list" array is missing, but returns
     * an empty list for an empty array. Entries that are not JSON objects are skipped, so the
     * result can be shorter than the array.
     */
    public static List<BaseAdapterItemData> parseList(JSONObject jsonObject) {
        if (jsonObject != null) {
            jsonObject = jsonObject.optJSONObject("info");
            if (jsonObject != null) {
                JSONArray array = jsonObject.optJSONArray("list");
                if (array != null) {
                    List<BaseAdapterItemData> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); ++i) {
                        // The jsonObject parameter is reused for each entry, since the outer
                        // object is no longer needed here.
                        jsonObject = array.optJSONObject(i);
                        RecentBattleInfo info = parseItem(jsonObject);
                        if (info != null) {
                            list.add(info);
                        }
                    }
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * The opt getters return empty strings for missing string fields and 0 for missing numbers, so
     * only a null input yields null.
     */
    private static RecentBattleInfo parseItem(JSONObject jsonObject) {
        RecentBattleInfo info = null;
        if (jsonObject != null) {
            info = new RecentBattleInfo();
            info.mapIcon = jsonObject.optString("mapIcon");
            info.battleId = jsonObject.optLong("battleId");

            // jumpInfo stays null when there is no "jump" object, which makes a click on the row
            // do nothing.
            JSONObject jump = jsonObject.optJSONObject("jump");
            if(jump != null) {
                info.jumpInfo = new ButtonInfo(jump);
            }else{
                info.jumpInfo = null;
            }
            info.playTime = jsonObject.optString("playTime");
            info.survivalTime = jsonObject.optString("survivalTime");
            info.survivalProc = jsonObject.optInt("survivalProc");
            info.infoCells = parseInfoCells(jsonObject.optJSONArray("infoList"));
            info.labels = parseLabels(jsonObject.optJSONArray("labelList"));
        }
        return info;
    }

    /**
     * Returns null for a missing or empty array. Non-null entries are converted with toString, so
     * numeric entries also become text.
     */
    private static List<String> parseLabels(JSONArray optJSONArray) {
        List<String> list = null;
        if(optJSONArray != null && optJSONArray.length() > 0) {
            list = new ArrayList<>();
            for(int i = 0;i < optJSONArray.length();i++) {
                Object label = optJSONArray.opt(i);
                if(label != null) {
                    list.add(label.toString());
                }
            }
        }
        return list;
    }

    /**
     * Returns null for a missing or empty array. Each object entry becomes a cell whose key comes
     * from "k". The "v" object supplies the icon "i", value "v", bold flag "b" and color "c", and
     * the "sup" object supplies the superscript value and color.
     */
    public static ArrayList<RecentBattleInfoCell> parseInfoCells(JSONArray optJSONArray) {
        ArrayList<RecentBattleInfoCell> list = null;
        if(optJSONArray != null && optJSONArray.length() > 0) {
            list = new ArrayList<>();
            for(int i = 0;i < optJSONArray.length();i++) {
                JSONObject jsonObject = optJSONArray.optJSONObject(i);
                if(jsonObject != null) {
                    RecentBattleInfoCell infoCell = new RecentBattleInfoCell();
                    infoCell.key = jsonObject.optString("k");
                    JSONObject part = jsonObject.optJSONObject("v");
                    // Without a "v" object, icon and value stay null, and BattleRecordItemView
                    // shows the cell as an invisible placeholder.
                    if(part != null) {
                        infoCell.icon = part.optString("i");
                        infoCell.value = part.optString("v");
                        // "b" defaults to 1, so a missing flag means bold; only an explicit value
                        // other than 1 turns bold off.
                        infoCell.bold = (part.optInt("b",1) == 1);
                        infoCell.valueColor = JsonUtils.parseColor(part.optString("c"));
                    }
                    part = jsonObject.optJSONObject("sup");
                    if(part != null) {
                        infoCell.supColor = JsonUtils.parseColor(part.optString("c"));
                        infoCell.supValue = part.optString("v");
                    }
                    list.add(infoCell);
                }
            }
        }
        return list;
    }

    /**
     * One stat cell. BattleRecordItemView treats a color of 0 as no color given.
     */
    public static class RecentBattleInfoCell {

        public String key;
        public String value;
        public String icon;
        public boolean bold;
        public int valueColor;
        public String supValue;
        public int supColor;
    }
}
