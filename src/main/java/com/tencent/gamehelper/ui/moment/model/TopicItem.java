/*
 * A serializable topic read from JSON: id and name always. Icon, desc and time are read only when
 * an "icon" key is present; time is read as an int and widened to a long.
 */
package com.tencent.gamehelper.ui.moment.model;

import com.tencent.gamehelper.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class TopicItem implements Serializable {
    public long id;
    public String name;
    public String icon;
    public String desc;
    public long time;

    public TopicItem() {

    }

    public TopicItem(JSONObject json) {
        id = JsonUtils.getLong(json, "id");
        name = json.optString("name");
        if (json.has("icon")) {
            icon = json.optString("icon");
            desc = json.optString("desc");
            time = json.optInt("time");
        }
    }

}
