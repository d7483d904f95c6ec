/*
 * Maps one game-to-group link onto a table whose schema is derived from this class's fields. The
 * static factory builds an unsaved row whose row id is still -1.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

/**
 * A group chat (f_roleId) that belongs to a game; f_type 0 when the user owns it, 1 when a member.
 */
public class GameRoleShip extends DBItem implements Serializable {
    public static DBInfo dbInfo = initAutoDBInfo(GameRoleShip.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_Id = -1;
    public int f_gameId;
    public long f_roleId;
    public int f_type;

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
        // The game id and group id together are the row's key, so the same group listed under two
        // games gives two rows.
        return new String[]{"f_gameId", "f_roleId"};
    }

    public static GameRoleShip getSelfGroupShip(int gameId, long groupId, boolean isOwner) {
        GameRoleShip ship = new GameRoleShip();
        ship.f_gameId = gameId;
        ship.f_roleId = groupId;
        // isOwner true stores type 0 and false stores 1, the reverse of GroupMemberShip, where 1
        // marks the owner.
        ship.f_type = isOwner ? 0 : 1;
        return ship;
    }
}
