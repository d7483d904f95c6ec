/*
 * Reads a user's stored circle memberships from CircleShipStorage, keyed by f_belongToUserId. The
 * lookup is either by membership type or by one circle id.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.CircleShip;
import com.tencent.gamehelper.storage.CircleShipStorage;

import java.util.List;

/**
 * Circle memberships of users.
 */
public class CircleShipManager {

    private static volatile CircleShipManager sInstance;

    private CircleShipManager() {
    }

    public static CircleShipManager getInstance() {
        if (sInstance == null) {
            synchronized (CircleShipManager.class) {
                if (sInstance == null) {
                    sInstance = new CircleShipManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Every stored membership of the user with exactly this f_type; no sort order is requested.
     */
    public List<CircleShip> getCircleShips(long userId, int type) {
        return CircleShipStorage.getInstance().getSelectItemList("f_belongToUserId = ? AND f_type = ?",
                new String[]{String.valueOf(userId), String.valueOf(type)});
    }

    /** The user's membership of the circle, whatever its type; null when none is stored. */
    public CircleShip getCircleShipByUserIdAndCleId(long userId, long circleId) {
        return CircleShipStorage.getInstance().getSelectItem("f_belongToUserId = ? AND f_circleId = ?",
                new String[]{String.valueOf(userId), String.valueOf(circleId)});
    }
}
