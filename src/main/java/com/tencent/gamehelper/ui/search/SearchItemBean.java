/*
 * Builds a search result item from one JSON object, copying its display fields, type and param
 * alongside the query keyword. Missing strings become empty through optString, a missing type
 * becomes 0 and a missing param stays null.
 */
package com.tencent.gamehelper.ui.search;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchItemBean {

    public final int type;
    public final JSONObject param;

    public String icon;
    public String name;
    public String desc;
    public String keyword;

    public List<String> avatars;

    public SearchItemBean(JSONObject item, String keyword) {
        icon = item.optString("icon");
        name = item.optString("name");
        desc = item.optString("desc");
        type = item.optInt("type");
        param = item.optJSONObject("param");
        this.keyword = keyword;
        avatars = new ArrayList<>();
        // An absent avatars array leaves the list empty but never null.
        JSONArray array = item.optJSONArray("avatars");
        if (array != null) {
            for (int index = 0; index < array.length(); index++) {
                avatars.add(array.optString(index));
            }
        }
    }
}
