/*
 * Stores one reminder message: its server id, game, group, remind and message kinds, event
 * strings, text, raw JSON, read flag and creation time.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

/**
 * A chat message that reminds the user (mention, event), keyed by server message id.
 */
public class RemindMsg extends DBItem implements Serializable {
    public static DBInfo dbInfo = initAutoDBInfo(RemindMsg.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_Id = -1;
    public long f_svrId;
    public int f_gameId;
    public String f_group;
    public String f_remindType;
    public String f_messageType;
    public String f_combineEvent;
    public String f_singleEvent;
    public String f_cotent;
    public String f_message;
    public String f_json;
    public int f_read;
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
        // The server id and remind type together form the key, so one message that raises two
        // kinds of reminder is kept as two rows.
        return new String[]{"f_svrId", "f_remindType"};
    }
}
