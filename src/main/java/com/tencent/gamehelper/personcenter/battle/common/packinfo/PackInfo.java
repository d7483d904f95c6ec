/*
 * Builds the backpack card's data from a server JSON entry. fromJson reads the nested "info"
 * object for the title and jump target. It collects icon URLs from "list" only when the title
 * equals the fixed backpack literal. A null input yields null; otherwise the icon list is non-null
 * but may be empty.
 */
package com.tencent.gamehelper.personcenter.battle.common.packinfo;

import com.tencent.gamehelper.personcenter.battle.common.base.BaseAdapterItemData;
import com.tencent.gamehelper.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackInfo extends BaseAdapterItemData {

    private static final String logTag = PackInfo.class.getSimpleName();

    public PackInfo() {
        super(ItemViewType.PACKAGE_INFO);
    }

    /**
     * Starts empty and only fromJson appends to it; PackInfoView uses its size as the grid's cell
     * count.
     */
    public List<String> icons = new ArrayList<>();
    public JSONObject jumpInfo;
    public String title;

    public static PackInfo fromJson(JSONObject json) {
        PackInfo item = null;

        if (json != null) {
            item = new PackInfo();

            JSONObject infoJson = json.optJSONObject("info");

            item.jumpInfo = infoJson.optJSONObject("jump");
            item.title = infoJson.optString("title");
            if (item.title.equals("背包")) {
                JSONArray itemList = infoJson.optJSONArray("list");

                if (itemList != null) {

                    int count = itemList.length();
                    // Caps the count at four: a list of 7 entries gives 4 icons, a list of 2 gives
                    // 2.
                    count = itemList.length() >= 4 ? 4 : count;

                    for (int i = 0; i < count; i++) {
                        JSONObject iconJson = itemList.optJSONObject(i);
                        // Entries that are not JSON objects are skipped, so fewer icons than the
                        // cap can result.
                        if (iconJson != null) {
                            item.icons.add(iconJson.optString("icon"));
                            // Logs the icon that was just added.
                            LogUtil.debug(logTag, item.icons.get(item.icons.size() - 1));
                        }
                    }
                }
            }
        }

        return item;
    }
}
