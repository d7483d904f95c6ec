/*
 * A serializable record of one user who liked a moment, read from JSON. Role and user ids are
 * longs; the name and jump type default to "" and 0.
 */
package com.tencent.gamehelper.ui.moment.model;

import com.tencent.gamehelper.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class LikeItem implements Serializable {
    public long roleId;
    public long userId;
    public String name;
    public int jumpType;

    public LikeItem(JSONObject json) {
        roleId = JsonUtils.getLong(json, "roleId");
        userId = JsonUtils.getLong(json, "userId");
        name = json.optString("name");
        jumpType = json.optInt("jumpType");
    }
}
