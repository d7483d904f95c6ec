/*
 * A serializable comment record: the commenter, an optional replied-to user, the text, the links
 * and the time. The JSON constructor and genJSONObject use the same keys, so a comment can be
 * written out and read back. Each side also gets a VIP icon URL, derived from a "vid" query
 * parameter in its avatar URL and formatted into the config_icon_domain string resource. The
 * constructor derives these URLs at once; the getters derive them lazily when they are still
 * empty, for example after the no-argument constructor is used.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentItem implements Serializable {
    public long commentId;
    public String name;
    public long roleId;
    public long userId;
    public String vipTips;
    public String nickNameColor;
    public int jumpType;
    public String userLevel;
    public String replyName;
    public long replyRoleId;
    public long replyUserId;
    public String replyVipTips;
    public String replyNickNameColor;
    public int replyJumpType;
    public String replyUserLevel;
    public String text;
    public String links;
    public long time;
    public String avatar;
    public String replyAvatar;

    /**
     * Derived from avatar and never written by genJSONObject, so a JSON round trip rebuilds it
     * from the avatar.
     */
    private String vipUrl;

    private String replyVipUrl;

    /**
     * Computes only while the cached value is empty and an avatar exists. For an avatar URL ending
     * in "?vid=7", "7" is passed as the format argument of the resource string. Returns null when
     * there is no vid.
     */
    public String getVipUrl() {
        if (TextUtils.isEmpty(vipUrl) && !TextUtils.isEmpty(avatar)) {
            Uri uri = Uri.parse(avatar);
            String vip = uri.getQueryParameter("vid");
            if (!TextUtils.isEmpty(vip)) {
                vipUrl = GameInitializer.getInstance().getContext().getString(R.string.config_icon_domain, vip);
            }
        }
        return vipUrl;
    }

    /**
     * Same derivation as getVipUrl, applied to replyAvatar and cached in replyVipUrl.
     */
    public String getReplyVipUrl() {
        if (TextUtils.isEmpty(replyVipUrl) && !TextUtils.isEmpty(replyAvatar)) {
            Uri uri = Uri.parse(replyAvatar);
            String vip = uri.getQueryParameter("vid");
            if (!TextUtils.isEmpty(vip)) {
                replyVipUrl = GameInitializer.getInstance().getContext().getString(R.string.config_icon_domain, vip);
            }
        }
        return replyVipUrl;
    }

    /**
     * Leaves every field at its default; the VIP URLs can still be derived later through the
     * getters.
     */
    public CommentItem() {

    }

    /**
     * Ids and time go through JsonUtils.getLong. Missing string keys become "" and missing ints
     * become 0. "v" and "color" hold the VIP tips and the nickname colour.
     */
    public CommentItem(JSONObject json) {
        commentId = JsonUtils.getLong(json, "commentId");
        roleId = JsonUtils.getLong(json, "roleId");
        userId = JsonUtils.getLong(json, "userId");
        name = json.optString("name");
        vipTips = json.optString("v");
        nickNameColor = json.optString("color");
        userLevel = json.optString("userLevel");
        jumpType = json.optInt("jumpType");
        replyRoleId = JsonUtils.getLong(json, "replyRoleId");
        replyUserId = JsonUtils.getLong(json, "replyUserId");
        replyName = json.optString("replyName");
        replyVipTips = json.optString("replyV");
        replyNickNameColor = json.optString("replyColor");
        replyUserLevel = json.optString("replyUserLevel");
        replyJumpType = json.optInt("replyJumpType");
        text = json.optString("text");
        time = JsonUtils.getLong(json, "time");
        links = json.optString("links");
        avatar = json.optString("avatar");
        replyAvatar = json.optString("replyAvatar");
        // The same vid lookup as in the getters, done eagerly so the getters usually return the
        // cached value.
        if (!TextUtils.isEmpty(avatar)) {
            Uri uri1 = Uri.parse(avatar);
            String vip1 = uri1.getQueryParameter("vid");
            if (!TextUtils.isEmpty(vip1)) {
                vipUrl = GameInitializer.getInstance().getContext().getString(R.string.config_icon_domain, vip1);
            }
        }
        if (!TextUtils.isEmpty(replyAvatar)) {
            Uri uri1 = Uri.parse(replyAvatar);
            String vip1 = uri1.getQueryParameter("vid");
            if (!TextUtils.isEmpty(vip1)) {
                replyVipUrl = GameInitializer.getInstance().getContext().getString(R.string.config_icon_domain, vip1);
            }
        }
    }

    /**
     * Null string fields are left out, because org.json's put removes a key when given null. A
     * JSONException is only printed, so the returned object may be partial.
     */
    public JSONObject genJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("commentId", commentId);
            json.put("roleId", roleId);
            json.put("userId", userId);
            json.put("name", name);
            json.put("v", vipTips);
            json.put("color", nickNameColor);
            json.put("userLevel", userLevel);
            json.put("jumpType", jumpType);
            json.put("replyRoleId", replyRoleId);
            json.put("replyUserId", replyUserId);
            json.put("replyName", replyName);
            json.put("replyV", replyVipTips);
            json.put("replyColor", replyNickNameColor);
            json.put("replyUserLevel", replyUserLevel);
            json.put("replyJumpType", replyJumpType);
            json.put("text", text);
            json.put("time", time);
            json.put("links", links);
            json.put("avatar", avatar);
            json.put("replyAvatar", replyAvatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
