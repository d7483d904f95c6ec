/*
 * A link entry read from a JSON object.
 */
package com.tencent.gamehelper.ui.moment.model;

import org.json.JSONObject;

public class LinkInfo {
    public String text;
    public String links;
    public String icon;
    public String name;
    public String tips;
    public int tipType;
    public int linkType;
    public int jumpType;

    /**
     * Null input gives an object whose fields are all null. Only text, links, name and icon are
     * read; tips, tipType, linkType and jumpType stay at their defaults.
     */
    public static LinkInfo parseLink(JSONObject jsonObject) {
        LinkInfo linkInfo = new LinkInfo();
        if (jsonObject != null) {
            linkInfo.text = jsonObject.optString("text");
            linkInfo.links = jsonObject.optString("links");
            linkInfo.name = jsonObject.optString("name");
            linkInfo.icon = jsonObject.optString("icon");
        }
        return linkInfo;
    }
}
