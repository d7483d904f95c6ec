/*
 * Holds an operation entry parsed from JSON. parse copies name, icon and opUpdate, and keeps the
 * whole object as jsonStr.
 */
package com.tencent.gamehelper.ui.information.model;

import org.json.JSONObject;

public class InfoOpAdItem {

    public String icon;

    public String name;

    public String opUpdate;

    public String jsonStr;

    public static InfoOpAdItem parse(JSONObject object) {
        // Null input gives null. Missing keys become empty strings through optString.
        if (object == null) {
            return null;
        }

        InfoOpAdItem item = new InfoOpAdItem();
        item.name = object.optString("name");
        item.icon = object.optString("icon");
        item.opUpdate = object.optString("opUpdate");
        item.jsonStr = object.toString();
        return item;
    }
}
