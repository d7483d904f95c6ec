package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GroupMemberShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.GroupMemberShipStorage;

import java.util.List;

/**
 * Who is in which group chat.
 */
public class GroupMemberShipManager {

    private static volatile GroupMemberShipManager sInstance;

    private GroupMemberShipManager() {
    }

    public static GroupMemberShipManager getInstance() {
        if (sInstance == null) {
            synchronized (GroupMemberShipManager.class) {
                if (sInstance == null) {
                    sInstance = new GroupMemberShipManager();
                }
            }
        }
        return sInstance;
    }

    public List<Contact> getGroupMemberByGroup(long groupId) {
        return ContactManager.getInstance().getAllMembersByGroupId(groupId);
    }

    public int getGroupMemberCount(long groupId) {
        return GroupMemberShipStorage.getInstance().getCount("f_belongToGroupId = ?", new String[]{String.valueOf(groupId)});
    }

    /** Members that are online in the app or in the game (f_onlineStatus above 0). */
    public int getGroupMemberOnlineCount(long groupId) {
        int online = 0;
        for (Contact contact : getGroupMemberByGroup(groupId)) {
            if (contact.f_onlineStatus > 0) {
                online++;
            }
        }
        return online;
    }

    /** Replaces the group's member list with these members and memberships. */
    public void updateGroupMemberAndGroupMemberShip(long groupId, List<Contact> members, List<GroupMemberShip> ships) {
        GroupMemberShipStorage.getInstance().delete("f_belongToGroupId = ?", new String[]{String.valueOf(groupId)});
        ContactStorage.getInstance().addOrUpdateList(members);
        GroupMemberShipStorage.getInstance().addOrUpdateList(ships);
    }
}
