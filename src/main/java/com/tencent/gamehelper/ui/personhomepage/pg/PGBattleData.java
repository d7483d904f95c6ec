/*
 * Holds a role's season summary and recent battle records, and parses them from a role card JSON
 * string. parse reads the season name, the model icon and the top-level stats. It then reads each
 * battle record with its own stats, using parseStats for both stat lists. Missing fields become
 * empty strings and missing arrays become empty lists. Only a blank string or text that is not a
 * JSON object yields null.
 */
package com.tencent.gamehelper.ui.personhomepage.pg;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A role's season preview and recent battles, read from the role card JSON: the fields sit under
 * "data" (or at the top level) as seasonName, modelIcon, stats [{label, value}] and battleRecords
 * [{type, modeName, credit, jumpUrl, stats}].
 */
public class PGBattleData {

    public String seasonName;
    public String modelIcon;
    public List<BattleStat> stats = new ArrayList<>();
    public ArrayList<BattleRecord> battleRecords = new ArrayList<>();

    public static class BattleStat {
        public String label;
        public String value;
    }

    public static class BattleRecord {
        /** 1, 2 or 3: the mode family, which picks the badge background. */
        public int type;
        public String modeName;
        public String credit;
        public String jumpUrl;
        public List<BattleStat> stats = new ArrayList<>();
    }

    /**
     * Null for empty or malformed JSON.
     */
    public static PGBattleData parse(String roleCardJson) {
        if (TextUtils.isEmpty(roleCardJson)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(roleCardJson);
            // Fields are read from the object under "data" when there is one, else from the root.
            // So {"data":{"seasonName":"S1"}} and {"seasonName":"S1"} both give "S1".
            JSONObject json = root.optJSONObject("data") != null ? root.optJSONObject("data") : root;
            PGBattleData data = new PGBattleData();
            // optString returns "" for a missing key, so these fields are never null after parse.
            data.seasonName = json.optString("seasonName");
            data.modelIcon = json.optString("modelIcon");
            data.stats = parseStats(json.optJSONArray("stats"));
            JSONArray records = json.optJSONArray("battleRecords");
            // When "battleRecords" is missing or not an array, records is null and the list stays
            // empty.
            for (int i = 0; records != null && i < records.length(); i++) {
                JSONObject item = records.optJSONObject(i);
                // Entries that are not objects are skipped, so one bad record does not drop the
                // others.
                if (item == null) {
                    continue;
                }
                BattleRecord record = new BattleRecord();
                // A record without a usable "type" counts as type 1.
                record.type = item.optInt("type", 1);
                record.modeName = item.optString("modeName");
                record.credit = item.optString("credit");
                record.jumpUrl = item.optString("jumpUrl");
                record.stats = parseStats(item.optJSONArray("stats"));
                data.battleRecords.add(record);
            }
            return data;
        } catch (JSONException e) {
            // Only the root JSONObject constructor can throw here, because the opt* readers never
            // do; so this case means the string is not a JSON object.
            return null;
        }
    }

    /**
     * Always returns a list, empty for a null array. Stat lists are therefore never null after
     * parse, and entries that are not objects are dropped.
     */
    private static List<BattleStat> parseStats(JSONArray array) {
        List<BattleStat> stats = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                BattleStat stat = new BattleStat();
                stat.label = item.optString("label");
                stat.value = item.optString("value");
                stats.add(stat);
            }
        }
        return stats;
    }
}
