/*
 * Stores a user's link to a circle, as a row of an auto-built table with a score for ordering or
 * ranking.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

/**
 * Membership of a user in a circle; f_type 0 joined, 1 recommended.
 */
public class CircleShip extends DBItem implements Serializable {
    public static DBInfo dbInfo = initAutoDBInfo(CircleShip.class);
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_Id = -1;
    public long f_circleId;
    public long f_belongToUserId;
    public int f_type;
    public int f_score;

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
        // f_type is part of the match, so a joined row and a recommended row for the same circle
        // and user are kept as separate rows.
        return new String[]{"f_circleId", "f_belongToUserId", "f_type"};
    }

    /**
     * Builds an unsaved ship: f_Id stays -1 and f_score stays 0. The circle must not be null.
     */
    public static CircleShip getShip(Circle circle, long userId, int type) {
        CircleShip ship = new CircleShip();
        ship.f_circleId = circle.f_circleId;
        ship.f_belongToUserId = userId;
        ship.f_type = type;
        return ship;
    }
}
