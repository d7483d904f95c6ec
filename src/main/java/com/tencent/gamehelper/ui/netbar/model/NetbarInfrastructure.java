package com.tencent.gamehelper.ui.netbar.model;

import org.json.JSONObject;

/**
 * One facility of a net bar (its "option" entries in the detail JSON): a name and an icon.
 */
public class NetbarInfrastructure {
    public String name;
    public String iconUrl;

    /**
     * A null entry gives an item with empty name and icon, so the facility grid still has a cell
     * for it.
     */
    public static NetbarInfrastructure parse(JSONObject jsn) {
        NetbarInfrastructure item = new NetbarInfrastructure();
        item.name = jsn == null ? "" : jsn.optString("name");
        item.iconUrl = jsn == null ? "" : jsn.optString("icon");
        return item;
    }
}
