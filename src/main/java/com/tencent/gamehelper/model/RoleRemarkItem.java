/*
 * Maps one role id to a remark string in a table derived from this class's fields.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

/**
 * The remark the user gave to a role.
 */
public class RoleRemarkItem extends DBItem implements Serializable {
    public static DBInfo dbInfo = initAutoDBInfo(RoleRemarkItem.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_Id = -1;
    public long f_roleId;
    public String f_remark;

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
        // The role id alone is the key, so a second remark for the same role matches the first row
        // instead of forming a new key.
        return new String[]{"f_roleId"};
    }
}
