/*
 * Stores one entry of the chat session list: the peer, the user's role that owns the session, its
 * type and group, the latest message's content, type and status, and two timestamps.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

/**
 * A chat session of one of the user's roles (f_belongRoleId) with a role, group or official account (f_roleId).
 */
public class Session extends DBItem implements Serializable {
    public static DBInfo dbInfo = initAutoDBInfo(Session.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_Id = -1;
    public long f_roleId;
    public long f_belongRoleId;
    public long f_groupId;
    public int f_sessionType;
    public String f_roleName;
    public String f_roleIcon;
    public String f_msgContent;
    public String f_showContent;
    public String f_emojiLinks;
    public int f_msgType;
    public int f_msgStatus;
    public int f_newMsg;
    public long f_lastMsgUpdateTime;
    public long f_pushTopTime;
    public int f_gameId;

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
        // Peer, owning role and session type together form the key. So the same peer reached from
        // two of the user's roles, or as two kinds of session, keeps separate rows.
        return new String[]{"f_roleId", "f_belongRoleId", "f_sessionType"};
    }
}
