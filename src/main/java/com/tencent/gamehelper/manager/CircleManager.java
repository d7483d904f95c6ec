/*
 * Looks up Circle rows in local storage by user, circle id or group id, using CircleStorage for
 * whole rows and a raw cursor on the current database for the single f_groupType column.
 */
package com.tencent.gamehelper.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.storage.CircleStorage;
import com.tencent.gamehelper.storage.StorageManager;

import java.util.List;

public class CircleManager {

    private CircleManager() {}

    /**
     * The holder class is loaded on the first call, so the instance is created lazily, with thread
     * safety coming from class initialisation.
     */
    public static CircleManager getInstance() {
        return Instanciate.instance;
    }

    private static class Instanciate {
        private static CircleManager instance = new CircleManager();
    }

    /**
     * Joins the user's CircleShip rows to Circle on f_circleId; a ship without a Circle row is
     * dropped.
     */
    public List<Circle> getCirclesByUserId(long userId) {
        String sql = "SELECT " +
                "C.* FROM ( SELECT f_circleId FROM CircleShip WHERE CircleShip.f_belongToUserId = ?)  CR " +
                "INNER JOIN  Circle C ON CR.f_circleId = C.f_circleId";
        return CircleStorage.getInstance().rawQueryItemList(sql, new String[]{userId + ""});
    }

    public Circle getCirclesByCircleId(long circleId) {
        List<Circle> list = CircleStorage.getInstance().getSelectItemList("f_circleId = ? ", new String[]{circleId + ""});
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Returns 0 when the cursor is null or has no row, so a missing group cannot be told apart
     * from a stored type of 0; the cursor is closed in finally on every path, early returns
     * included.
     */
    public int getBelongGroupTypeByGroupId(long groupId) {
        SQLiteDatabase database = StorageManager.getInstance().getCurDb();
        Cursor curs = null;
        try {
            curs = database.query(Circle.dbInfo.tableName, new String[]{"f_groupType"}, "f_groupId = ? ", new String[]{groupId + ""}, null, null, null);
            if (curs == null) {
                return 0;
            }
            if (!curs.moveToFirst()) {
                return 0;
            }
            int groupType = curs.getInt(0);
            return groupType;
        } finally {
            if (curs != null) {
                curs.close();
            }
        }
    }

    /**
     * First match or null, like getCirclesByCircleId but matched on f_groupId.
     */
    public Circle getCircleByItsGroupId(long groupId) {
        List<Circle> list = CircleStorage.getInstance().getSelectItemList("f_groupId = ?", new String[]{groupId + ""});
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

}
