package com.tencent.gamehelper.ui.search;

import org.json.JSONObject;

/**
 * A chat group found by a search; param holds the group's id and type as JSON text.
 */
public class GroupItem {
    public final String type;
    public String iconUrl;
    public String name;
    public String onlineInfo;
    public String param;

    /** A null entry gives an item with no fields, which opens no chat. */
    public GroupItem(JSONObject item, String type) {
        this.type = type;
        if (item != null) {
            iconUrl = item.optString("icon");
            name = item.optString("name");
            onlineInfo = item.optString("desc");
            param = item.optString("param");
        }
    }
}
