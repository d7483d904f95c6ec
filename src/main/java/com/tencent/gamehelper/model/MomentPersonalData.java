/*
 * Caches a user's moment page header in a table derived from this class's fields. initFromJson
 * copies a few header fields into columns and also keeps the whole reply as text. The user id
 * string is the row's key.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * A user's moment home page header, stored under the user id as a string.
 */
public class MomentPersonalData extends DBItem implements Serializable {
    /**
     * This must stay above CREATE_TABLE, because static fields initialize in textual order and
     * getCreateSql reads dbInfo.
     */
    public static DBInfo dbInfo = initAutoDBInfo(MomentPersonalData.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_Id = -1;
    public String f_userId;
    public String f_nickname;
    public String f_avatar;
    public String f_border;
    public int f_jumpType;
    public int f_sex;
    public String f_jsonData;

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public long getRowId() {
        return f_Id;
    }

    @Override
    public void setRowId(long rowId) {
        f_Id = rowId;
    }

    @Override
    public String[] getWhereArgs() {
        return new String[]{"f_userId"};
    }

    public static MomentPersonalData initFromJson(JSONObject json, String userId) {
        // A null reply yields null rather than an empty row.
        if (json == null) {
            return null;
        }
        // The header fields come from the nested userInfo object when it exists, otherwise from
        // the top-level object, so both reply shapes parse.
        JSONObject user = json.optJSONObject("userInfo");
        if (user == null) {
            user = json;
        }
        MomentPersonalData data = new MomentPersonalData();
        data.f_userId = userId;
        // optString and optInt return an empty string or 0 for missing keys, so absent fields
        // never throw.
        data.f_nickname = user.optString("nickname");
        data.f_avatar = user.optString("avatar");
        data.f_border = user.optString("border");
        data.f_jumpType = user.optInt("jumpType");
        data.f_sex = user.optInt("sex");
        // The top-level object is stored, not just userInfo, so fields that have no column stay
        // available.
        data.f_jsonData = json.toString();
        return data;
    }
}
