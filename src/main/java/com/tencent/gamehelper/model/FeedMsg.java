/*
 * Holds one feed entry that is both a database row, through the DBItem base, and a Serializable
 * object. parseJson fills it from a server JSON object, toJSON writes the same fields back out
 * under its own key names, and toString dumps every field through Gson. dbInfo and CREATE_TABLE
 * are computed once at class load. The overrides give the base class that table description, the
 * f_Id row id and a list of field names.
 */
package com.tencent.gamehelper.model;

import com.google.gson.Gson;
import com.tencent.gamehelper.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedMsg extends DBItem implements Serializable  {
    private static final long serialVersionUID = -8714703729747755172L;
    public static DBItem.DBInfo dbInfo = initAutoDBInfo(FeedMsg.class);
    /**
     * Static initializers run in textual order, so dbInfo must stay above this line; if the two
     * were swapped, getCreateSql would receive null.
     */
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_Id = -1;

    public long f_feedId;
    public long f_roleId;
    public long f_userId;
    public long f_gameId;
    public String f_roleIcon;
    public String f_name;
    public int f_sex;
    public String f_vipTips;
    public String f_nickNameColor;
    public String f_userLevel;
    public String f_timeDesc;
    public int f_jumpType;
    public long f_replyRoleId;
    public long f_replyUserId;
    public String f_replyName;
    public String f_replyVipTips;
    public String f_replyNickNameColor;
    public String f_replyUserLevel;
    public int f_replyJumpType;
    public long f_time;
    public int f_type;
    public String f_text;
    public String f_links;
    public long f_commentId;
    public String f_thumbnail;

    public String f_momentText;

    public int type;
    public Object contentForm;

    @Override
    public String toString() {
        return "" + new Gson().toJson(this);
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public void setRowId(long l) {
        f_Id = l;
    }

    @Override
    public long getRowId() {
        return f_Id;
    }

    @Override
    public String[] getWhereArgs() {
        // Returns the names of three fields, not their values, so the array is the same for every
        // instance.
        return new String[]{"f_feedId", "f_type", "f_roleId"};
    }

    /**
     * 从JSONObject解析新鲜事feed
     */
    public static FeedMsg parseJson(JSONObject jsonObject) {
        // Null input yields null rather than an empty feed, so callers must check the result.
        if (jsonObject == null) {
            return null;
        }
        FeedMsg feed = new FeedMsg();
        // The server key momentId fills f_feedId. Missing string keys become empty strings and
        // missing int keys become 0 through optString and optInt, so an absent key never leaves
        // these fields null.
        feed.f_feedId = JsonUtils.getLong(jsonObject, "momentId");
        feed.f_roleId = JsonUtils.getLong(jsonObject, "roleId");
        feed.f_userId = JsonUtils.getLong(jsonObject, "userId");
        feed.f_roleIcon = jsonObject.optString("roleIcon");
        feed.f_name = jsonObject.optString("name");
        feed.f_sex = jsonObject.optInt("sex");
        // Short keys map to longer field names: v fills f_vipTips and color fills f_nickNameColor,
        // and replyV and replyColor do the same for the reply fields.
        feed.f_vipTips = jsonObject.optString("v");
        feed.f_nickNameColor = jsonObject.optString("color");
        feed.f_userLevel = jsonObject.optString("userLevel");
        feed.f_jumpType = jsonObject.optInt("jumpType");
        feed.f_replyRoleId = JsonUtils.getLong(jsonObject, "replyRoleId");
        feed.f_replyUserId = JsonUtils.getLong(jsonObject, "replyUserId");
        feed.f_replyName = jsonObject.optString("replyName");
        feed.f_replyVipTips = jsonObject.optString("replyV");
        feed.f_replyNickNameColor = jsonObject.optString("replyColor");
        feed.f_replyUserLevel = jsonObject.optString("replyUserLevel");
        feed.f_replyJumpType = jsonObject.optInt("replyJumpType");
        feed.f_time = JsonUtils.getLong(jsonObject, "time");
        feed.f_type = jsonObject.optInt("type");
        feed.f_text = jsonObject.optString("text");
        feed.f_timeDesc = jsonObject.optString("timeDesc");
        feed.f_links = jsonObject.optString("links");
        // f_gameId, f_thumbnail, f_momentText, type and contentForm are never set in this class
        // and keep their Java defaults here.
        feed.f_commentId = JsonUtils.getLong(jsonObject, "commentId");

        return feed;
    }

    /**
     * FeedMsg 转 json
     */
    public static JSONObject toJSON(FeedMsg feed) {
        // feed must be non-null; a null argument throws NullPointerException at the first put.
        JSONObject json = new JSONObject();
        try {
            // These keys differ from those parseJson reads: feedId instead of momentId, vipTips
            // instead of v, nickNameColor instead of color. org.json's put with a null value
            // removes the key, so null string fields are left out of the output.
            json.put("feedId", feed.f_feedId);
            json.put("roleId", feed.f_roleId);
            json.put("userId", feed.f_userId);
            json.put("roleIcon", feed.f_roleIcon);
            json.put("name", feed.f_name);
            json.put("sex", feed.f_sex);
            json.put("vipTips", feed.f_vipTips);
            json.put("nickNameColor", feed.f_nickNameColor);
            json.put("userLevel", feed.f_userLevel);
            json.put("jumpType", feed.f_jumpType);
            json.put("replyRoleId", feed.f_replyRoleId);
            json.put("replyUserId", feed.f_replyUserId);
            json.put("replyName", feed.f_replyName);
            json.put("replyVipTips", feed.f_replyVipTips);
            json.put("replyNickNameColor", feed.f_replyNickNameColor);
            json.put("replyUserLevel", feed.f_replyUserLevel);
            json.put("replyJumpType", feed.f_replyJumpType);
            json.put("time", feed.f_time);
            json.put("type", feed.f_type);
            json.put("text", feed.f_text);
            json.put("timeDesc", feed.f_timeDesc);
            json.put("links", feed.f_links);
            json.put("commentId", feed.f_commentId);
        }catch (JSONException e) {
            // put declares JSONException; if it is thrown, the keys added so far stay in place and
            // the partly filled object is returned.
            e.printStackTrace();
        }
        return json;
    }
}
