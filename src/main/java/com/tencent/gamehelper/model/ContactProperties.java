/*
 * Holds one setting row per owner role, contact role and property type, in an auto-built table.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

/**
 * Per-contact settings of one of the user's roles: online notify, wake-up and pin-to-top time.
 */
public class ContactProperties extends DBItem implements Serializable {
    public static DBInfo dbInfo = initAutoDBInfo(ContactProperties.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_Id = -1;
    public long f_belongToRoleId;
    public long f_roleId;
    public int f_properType;
    public int f_notifyState;
    public int f_olineAwake;
    public long f_pushTopTime;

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
        // The property type is part of the match, so each kind of setting for the same pair of
        // roles has its own row.
        return new String[]{"f_belongToRoleId", "f_roleId", "f_properType"};
    }
}
