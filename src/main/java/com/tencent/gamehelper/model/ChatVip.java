/*
 * Builds a chat VIP user record from JSON, covering avatar, border, jump type, role id, user id,
 * sex and vest, and returns null when the object is null.
 */
package com.tencent.gamehelper.model;

import com.tencent.gamehelper.utils.JsonUtils;

import org.json.JSONObject;

public class ChatVip {

    public String avatar;
    public String border;
    public int jumpType;
    public long roleId;
    public int sex;
    public long userId;
    public int vest;

    public static ChatVip parseJson(JSONObject data) {
        if (null == data) {
            return null;
        }
        ChatVip vip = new ChatVip();
        vip.sex = data.optInt("sex");
        vip.avatar = data.optString("avatar");
        vip.roleId = JsonUtils.getLong(data,"roleId");
        vip.border = data.optString("border");
        vip.userId = JsonUtils.getLong(data,"userId");
        vip.vest = data.optInt("vest");
        vip.jumpType = data.optInt("jumpType");
        return vip;
    }
}
