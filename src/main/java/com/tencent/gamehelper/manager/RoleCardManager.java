package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.storage.RoleCardStorage;

/**
 * Role cards cached from the server.
 */
public class RoleCardManager {

    private static volatile RoleCardManager sInstance;

    private RoleCardManager() {
    }

    public static RoleCardManager getInstance() {
        if (sInstance == null) {
            synchronized (RoleCardManager.class) {
                if (sInstance == null) {
                    sInstance = new RoleCardManager();
                }
            }
        }
        return sInstance;
    }

    public RoleCard getRoleCardByRoleId(long roleId, int gameId) {
        return RoleCardStorage.getInstance().getSelectItem("f_roleId = ? AND f_gameId = ?",
                new String[]{String.valueOf(roleId), String.valueOf(gameId)});
    }
}
