/*
 * Reads a circle's id, icon, name and description from the label JSON of a feed item.
 */
package com.tencent.gamehelper.ui.moment.model;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleInfo {
    public String name;
    public String icon;
    public long circleId;
    public String desc;


    /**
     * Returns null when f_label cannot be parsed as a JSON object. When it parses, missing string
     * keys give "".
     */
    public static Object parseCircle(FeedItem feedItem) {
        CircleInfo info = null;
        try {
            JSONObject labelJson = new JSONObject(feedItem.f_label);
            info = new CircleInfo();
            info.circleId = JsonUtils.getLong(labelJson, "circleId");
            info.icon = labelJson.optString("icon");
            info.name = labelJson.optString("name");
            info.desc = labelJson.optString("desc");
        } catch (JSONException e) {
            e.printStackTrace();
            // Discards any partly filled object, so callers get either a full CircleInfo or null.
            info = null;
        }
        return info;
    }
}
