/*
 * Stores one app-user relation row per owner and other user, using the auto-built table of its
 * DBItem base.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

/**
 * Relation between the signed-in user (f_belongToUserId) and another app user; f_type 0 friend, 1 follow, 2 fan.
 */
public class AppFriendShip extends DBItem implements Serializable {
    public static DBInfo dbInfo = initAutoDBInfo(AppFriendShip.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    /**
     * Stays -1 until the row is stored, so getContentValues leaves it out and SQLite assigns the
     * id.
     */
    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_Id = -1;
    public long f_belongToUserId;
    public long f_userId;
    public int f_type;
    public int f_order;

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

    /**
     * A stored row with the same owner and other user counts as this row, whatever f_type holds.
     */
    @Override
    public String[] getWhereArgs() {
        return new String[]{"f_belongToUserId", "f_userId"};
    }
}
