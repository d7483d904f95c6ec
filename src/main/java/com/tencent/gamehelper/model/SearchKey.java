/*
 * Records a search word per game, together with the time it was searched, in a table derived from
 * this class's fields.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

/**
 * A search word the user typed, per game.
 */
public class SearchKey extends DBItem implements Serializable {
    public static DBInfo dbInfo = initAutoDBInfo(SearchKey.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    /**
     * The primary key here is spelled f_id, and both row id methods below read and write it.
     */
    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id = -1;
    public int f_gameId;
    public String f_key;
    public long f_searchTime;

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public long getRowId() {
        return f_id;
    }

    @Override
    public void setRowId(long rowId) {
        f_id = rowId;
    }

    @Override
    public String[] getWhereArgs() {
        // The same word typed in two games forms two rows, while within one game it matches its
        // earlier row.
        return new String[]{"f_gameId", "f_key"};
    }
}
