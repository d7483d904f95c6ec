/*
 * Answers questions about stored relations between two app users by querying AppFriendShipStorage
 * rows keyed by f_userId and f_belongToUserId. The isApp... checks read one stored row and compare
 * its f_type with a constant. The list queries return rows ordered by f_order.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.storage.AppFriendShipStorage;

import java.util.List;

/**
 * Relations between the signed-in app user and other app users: f_type 0 friend, 1 stranger
 * (someone followed or met), 2 blacklisted.
 */
public class AppFriendShipManager {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile AppFriendShipManager sInstance;

    private AppFriendShipManager() {
    }

    public static AppFriendShipManager getInstance() {
        if (sInstance == null) {
            synchronized (AppFriendShipManager.class) {
                if (sInstance == null) {
                    sInstance = new AppFriendShipManager();
                }
            }
        }
        return sInstance;
    }

    public static final int TYPE_FRIEND = 0;
    public static final int TYPE_STRANGER = 1;
    public static final int TYPE_BLACKLIST = 2;

    /**
     * Takes the other user first and the owner second; the result is null when no row matches.
     */
    public AppFriendShip getShip(long userId, long belongToUserId) {
        return AppFriendShipStorage.getInstance().getSelectItem("f_userId = ? AND f_belongToUserId = ?",
                new String[]{String.valueOf(userId), String.valueOf(belongToUserId)});
    }

    /**
     * Takes the owner first and passes the ids to getShip in its order. A missing row makes every
     * check false.
     */
    private boolean isType(long belongToUserId, long userId, int type) {
        AppFriendShip ship = getShip(userId, belongToUserId);
        return ship != null && ship.f_type == type;
    }

    public boolean isAppFriend(long belongToUserId, long userId) {
        return isType(belongToUserId, userId, TYPE_FRIEND);
    }

    public boolean isAppStranger(long belongToUserId, long userId) {
        return isType(belongToUserId, userId, TYPE_STRANGER);
    }

    public boolean isAppBlacklist(long belongToUserId, long userId) {
        return isType(belongToUserId, userId, TYPE_BLACKLIST);
    }

    /** Every relation of this user, friends, strangers and blacklist. */
    public List<AppFriendShip> getAppFriendShipByUserId(long belongToUserId) {
        return AppFriendShipStorage.getInstance().getSelectItemList("f_belongToUserId = ?",
                new String[]{String.valueOf(belongToUserId)}, "f_order ASC", null);
    }

    /**
     * Only the rows whose f_type is TYPE_STRANGER, for example type 1, ordered by f_order.
     */
    public List<AppFriendShip> getAppStrangerByUserId(long belongToUserId) {
        return AppFriendShipStorage.getInstance().getSelectItemList("f_belongToUserId = ? AND f_type = ?",
                new String[]{String.valueOf(belongToUserId), String.valueOf(TYPE_STRANGER)}, "f_order ASC", null);
    }
}
