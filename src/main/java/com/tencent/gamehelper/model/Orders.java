/*
 * Stores one local order in a table derived from this class's fields: its id and type, game,
 * callback state, an opaque data string and a creation time.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

/**
 * A local order record, keyed by order id and type.
 */
public class Orders extends DBItem implements Serializable {
    public static DBInfo dbInfo = initAutoDBInfo(Orders.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_Id = -1;
    public String f_orderId;
    public int f_type;
    public int f_gameId;
    public int f_callbackState;
    public String f_data;
    public long f_createTime;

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
        // Order id and type together form the key, so the same order id under two types is two
        // separate rows.
        return new String[]{"f_orderId", "f_type"};
    }
}
