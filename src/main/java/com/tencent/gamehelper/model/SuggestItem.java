/*
 * Stores one suggestion per game as a database row located by game id and suggestion id.
 * initFromJson reads a server object into a new row. updateParams then copies type, close time and
 * show-close flag from a freshly parsed item onto a stored one, leaving the ids and f_saveTime as
 * they were.
 */
package com.tencent.gamehelper.model;

import com.tencent.gamehelper.utils.JsonUtils;

import org.json.JSONObject;

public class SuggestItem extends DBItem {
    /** dbInfo 无论什么情况都不要删除 */
    public static DBInfo dbInfo = initAutoDBInfo(SuggestItem.class);

    /** 建表语句 无论什么情况都不要删除 */
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    /** f_id 【数据库自增主键】*/
    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id;
    public int f_gameId;
    public int f_type;
    public long f_suggestId;
    public long f_closeTime;
    public int f_showClose;
    public long f_saveTime;

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public void setRowId(long id) {

    }

    @Override
    public long getRowId() {
        return 0;
    }

    @Override
    public String[] getWhereArgs() {
        return new String[] {"f_gameId", "f_suggestId"};
    }

    /**
     * The JSON key "id" becomes f_suggestId and "isShowClose" becomes f_showClose, and missing int
     * keys read as 0. jsonObject must not be null.
     */
    public static SuggestItem initFromJson(JSONObject jsonObject) {
        SuggestItem suggestItem = new SuggestItem();
        suggestItem.f_suggestId = JsonUtils.getLong(jsonObject, "id");
        suggestItem.f_gameId = jsonObject.optInt("gameId");
        suggestItem.f_type = jsonObject.optInt("type");
        suggestItem.f_closeTime = JsonUtils.getLong(jsonObject, "closeTime");
        suggestItem.f_showClose = jsonObject.optInt("isShowClose");
        return suggestItem;
    }

    public void updateParams(SuggestItem suggestItem) {
        f_closeTime = suggestItem.f_closeTime;
        f_type = suggestItem.f_type;
        f_showClose = suggestItem.f_showClose;
    }
}
