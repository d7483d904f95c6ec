/*
 * Holds one official account of a game in a table derived from this class's fields. initFromJson
 * fills it from a server JSON object. The game id comes from the caller, not the JSON, and the
 * account id alone is the key.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * An official account of a game; f_follow 1 or 2 when the user follows it.
 */
public class OfficialAccountsItem extends DBItem implements Serializable {
    /**
     * This must stay above CREATE_TABLE, because static fields initialize in textual order and
     * getCreateSql reads dbInfo.
     */
    public static DBInfo dbInfo = initAutoDBInfo(OfficialAccountsItem.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_Id = -1;
    public long f_accountId;
    public int f_gameId;
    public String f_name;
    public String f_icon;
    public String f_welcome;
    public String f_desc;
    public int f_follow;
    public int f_type;
    public String f_settings;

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
        return new String[]{"f_accountId"};
    }

    public static OfficialAccountsItem initFromJson(JSONObject json, int gameId) {
        // Null input gives null, so callers must check the result before saving it.
        if (json == null) {
            return null;
        }
        OfficialAccountsItem item = new OfficialAccountsItem();
        // optLong returns 0 when accountId is missing. The opt calls below likewise fall back to 0
        // or an empty string instead of throwing.
        item.f_accountId = json.optLong("accountId");
        item.f_gameId = gameId;
        item.f_name = json.optString("name");
        item.f_icon = json.optString("icon");
        item.f_welcome = json.optString("welcome");
        item.f_desc = json.optString("desc");
        item.f_follow = json.optInt("follow");
        item.f_type = json.optInt("type");
        // settings is kept as text. If the JSON holds an object there, optString stores that
        // object's JSON string form.
        item.f_settings = json.optString("settings");
        return item;
    }
}
