package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;

import java.util.List;

/**
 * Relations between the user's roles (f_belongToRoleId) and the roles or groups they know
 * (f_roleId). f_type 0 is a game friend; other types are groups (see RoleFriendShip#getGroupShipType).
 */
public class RoleFriendShipManager {

    private static volatile RoleFriendShipManager sInstance;

    private RoleFriendShipManager() {
    }

    public static RoleFriendShipManager getInstance() {
        if (sInstance == null) {
            synchronized (RoleFriendShipManager.class) {
                if (sInstance == null) {
                    sInstance = new RoleFriendShipManager();
                }
            }
        }
        return sInstance;
    }

    /** Chat-room groups: relation type 3 and its chat-room variants. */
    private static final String CHAT_ROOM_TYPES = "(3, 9, 11, 13, 14, 16, 17)";

    public RoleFriendShip getShipByRoleContact(long roleId, long contactRoleId) {
        return RoleFriendShipStorage.getInstance().getSelectItem("f_belongToRoleId = ? AND f_roleId = ?",
                new String[]{String.valueOf(roleId), String.valueOf(contactRoleId)});
    }

    /** The relations that the user's roles have with this role or group. */
    public List<RoleFriendShip> getShipByContact(long contactRoleId) {
        return RoleFriendShipStorage.getInstance().getSelectItemList("f_roleId = ?", new String[]{String.valueOf(contactRoleId)});
    }

    /** The relations of one of the user's roles. */
    public List<RoleFriendShip> getShipByRole(long roleId) {
        return RoleFriendShipStorage.getInstance().getSelectItemList("f_belongToRoleId = ?", new String[]{String.valueOf(roleId)},
                "f_order ASC", null);
    }

    /** The game friends of one of the user's roles. */
    public List<RoleFriendShip> getGameFriendShipList(long roleId) {
        return RoleFriendShipStorage.getInstance().getSelectItemList("f_belongToRoleId = ? AND f_type = ?",
                new String[]{String.valueOf(roleId), "0"}, "f_order ASC", null);
    }

    public List<RoleFriendShip> getAllChatRoomShip() {
        return RoleFriendShipStorage.getInstance().getSelectItemList("f_type IN " + CHAT_ROOM_TYPES, null);
    }
}
