package com.tencent.gamehelper.ui.chat.liveroom.livemodel;

import com.tencent.gamehelper.utils.JsonUtils;

import org.json.JSONObject;

/**
 * One fan of a live group's ranking: who, and the value ranked (contribution or watch time). A
 * loading item stands for the row shown while the next page loads.
 */
public class FanItem {
    public long f_userId;
    public String f_nickname;
    public String f_avatar;
    public String f_value;
    public boolean isLoadingItem;

    public static FanItem fromJson(JSONObject json) {
        FanItem item = new FanItem();
        item.f_userId = JsonUtils.getLong(json, "userId");
        item.f_nickname = json.optString("nickname");
        item.f_avatar = json.optString("avatar");
        item.f_value = json.optString("value");
        return item;
    }
}
