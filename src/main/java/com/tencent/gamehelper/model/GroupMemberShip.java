/*
 * Maps one role's membership in one group chat, with an order value, onto a table built from this
 * class's fields.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

/**
 * A member (f_roleId) of a group chat (f_belongToGroupId); f_type 0 member, 1 owner.
 */
public class GroupMemberShip extends DBItem implements Serializable {
    /**
     * This must stay above CREATE_TABLE, because static fields initialize top to bottom and
     * getCreateSql reads dbInfo.
     */
    public static DBInfo dbInfo = initAutoDBInfo(GroupMemberShip.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_Id = -1;
    public long f_belongToGroupId;
    public long f_roleId;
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

    @Override
    public String[] getWhereArgs() {
        // The group id and role id together are the key, so one role has a separate row in each
        // group.
        return new String[]{"f_belongToGroupId", "f_roleId"};
    }
}
