/*
 * Holds one claim record of a red packet, built from a server JSON object: the claiming role, the
 * amount and luck flag, and the claiming user's profile. The JSON constructor reads every key with
 * opt or JsonUtils getters, so a missing key yields an empty string or zero rather than an
 * exception. A null object, like the no-argument constructor, leaves all fields at their Java
 * defaults.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import com.tencent.gamehelper.utils.JsonUtils;

import org.json.JSONObject;

public class PkgDetail {

    /**
     * Milliseconds: the constructor multiplies the JSON "time" value by 1000, so a "time" of 5
     * becomes 5000.
     */
    public long sendTime;

    // 领取红包角色信息
    public long roleId;
    public String roleIcon;
    public String roleName;
    public String roleJob;
    public String level;
    public String areaName;
    public String serverName;

    // 领取红包信息
    public int packetCount;
    public int receiverType;
    public String moneyId;
    /**
     * Drives the best-luck label in PkgDetailAdapter; false when the key is absent.
     */
    public boolean bestLuck;

    // 用户信息
    public long userId;
    public String nickname;
    public String avatar;
    public String roleDesc;
    public int sex;
    public String border;
    /**
     * Read from the short JSON key "v", not "vipFlag".
     */
    public String vipFlag;
    public String color;
    public int vest;
    public String userLevel;
    public int online;
    public int jumpType;

    public PkgDetail() {}

    public PkgDetail(JSONObject jsonObject) {
        if (jsonObject != null) {
            sendTime = JsonUtils.getLong(jsonObject, "time") * 1000;
            // 领取角色信息
            roleId = JsonUtils.getLong(jsonObject, "roleId");
            roleIcon = jsonObject.optString("roleIcon");
            roleName = jsonObject.optString("roleName");
            roleJob = jsonObject.optString("roleJob");
            level = jsonObject.optString("level");
            areaName = jsonObject.optString("areaName");
            serverName = jsonObject.optString("serverName");

            // 领取红包信息
            packetCount = jsonObject.optInt("packet");
            receiverType = jsonObject.optInt("receiverType");
            moneyId = jsonObject.optString("moneyId");
            bestLuck = jsonObject.optBoolean("bestLuck");

            // 用户信息
            userId = JsonUtils.getLong(jsonObject, "userId");
            nickname = jsonObject.optString("nickname");
            avatar = jsonObject.optString("avatar");
            roleDesc = jsonObject.optString("roleDesc");
            sex = jsonObject.optInt("sex");
            border = jsonObject.optString("border");
            vipFlag = jsonObject.optString("v");
            color = jsonObject.optString("color");
            vest = jsonObject.optInt("vest");
            userLevel = jsonObject.optString("userLevel");
            online = jsonObject.optInt("online");

            jumpType = jsonObject.optInt("jumpType");
        }
    }
}
