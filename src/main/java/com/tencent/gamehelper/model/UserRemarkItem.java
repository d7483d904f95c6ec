/*
 * Maps one app user id, stored as a long, to a remark string in a table derived from this class's
 * fields.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

/**
 * The remark the user gave to another app user.
 */
public class UserRemarkItem extends DBItem implements Serializable {
    public static DBInfo dbInfo = initAutoDBInfo(UserRemarkItem.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_Id = -1;
    public long f_userId;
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
        // Only the user id forms the key, so each user's remark is matched by that id alone.
        return new String[]{"f_userId"};
    }
}
