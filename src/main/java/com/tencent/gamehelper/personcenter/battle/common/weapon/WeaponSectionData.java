/*
 * Parses the weapon section of the battle record into a row for the multi-type list. The section
 * entry's info object supplies a title, a jump object and up to four WeaponItemData cells, each
 * read from its own JSON object. Null input gives null, and a missing info object gives an empty
 * section with no title or items.
 */
package com.tencent.gamehelper.personcenter.battle.common.weapon;

import com.tencent.gamehelper.personcenter.battle.common.base.BaseAdapterItemData;
import com.tencent.gamehelper.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeaponSectionData extends BaseAdapterItemData {
    private static final String TAG = WeaponSectionData.class.getSimpleName();

    public String title;
    public JSONObject jumpInfo;
    public List<WeaponItemData> items = new ArrayList<>();

    public WeaponSectionData() {
        super(ItemViewType.WEAPON_INFO);
    }

    /**
     * @param json 跟目录
     */
    public static WeaponSectionData parse(JSONObject json) {
        if (json == null) {
            return null;
        }

        WeaponSectionData data = new WeaponSectionData();
        // 读取 info 字段
        json = json.optJSONObject("info");
        if (json == null) {
            return data;
        }
        data.title = json.optString("title");
        data.jumpInfo = json.optJSONObject("jump");

        JSONArray array = json.optJSONArray("list");
        if (array != null) {
            // 武器最多展示4个
            int length = array.length();
            // Caps the loop at four, so a list of 6 entries reads indexes 0 to 3. Non-object
            // entries among those are skipped, so fewer than four cells can result.
            length = array.length() < 4 ? length : 4;
            for (int i = 0; i < length; i++) {
                JSONObject itemJson = array.optJSONObject(i);
                if (itemJson != null) {
                    WeaponItemData item = WeaponItemData.parse(itemJson);
                    data.items.add(item);
                    LogUtil.debugObject(TAG, item);
                }
            }
        }
        return data;
    }




    public static class WeaponItemData {
        public String icon; //武器icon
        public int level; //等级
        public String levelIcon; //等级图标
        public int progress; //战绩
        public JSONObject jumpObject; //跳转地址

        /**
         * Missing string keys become empty strings and missing ints become 0, following org.json's
         * opt methods.
         */
        public static WeaponItemData parse(JSONObject json) {
            WeaponItemData data = new WeaponItemData();
            data.icon = json.optString("icon");
            data.level = json.optInt("level");
            data.levelIcon = json.optString("level_icon");
            data.progress = json.optInt("v");
            data.jumpObject = json.optJSONObject("jump");
            return data;
        }
    }
}
