/*
 * Caches one role's card in a table derived from this class's fields, as JSON text plus extra
 * data, with the time it was last updated.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

/**
 * The cached role card of a role in a game.
 */
public class RoleCard extends DBItem implements Serializable {
    public static DBInfo dbInfo = initAutoDBInfo(RoleCard.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_Id = -1;
    public long f_roleId;
    public int f_gameId;
    public String f_jsonData;
    public String f_extraData;
    public long f_updateTime;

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
        // Role id and game id together form the key, so one role keeps a separate card in each
        // game.
        return new String[]{"f_roleId", "f_gameId"};
    }
}
