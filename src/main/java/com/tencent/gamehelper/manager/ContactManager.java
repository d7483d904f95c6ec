package com.tencent.gamehelper.manager;

import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.StorageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Roles and groups the user's roles know, stored as Contact rows (a group has f_groupType > 0).
 * Which role knows which contact is stored in RoleFriendShip (f_type 0 a game friend, other types
 * a group), who is in a group in GroupMemberShip, and SNS friends in RoleFriendShip of type
 * {@link SnsFriendShipManager#TYPE_SNS}.
 */
public class ContactManager {

    private static volatile ContactManager sInstance;

    private ContactManager() {
    }

    public static ContactManager getInstance() {
        if (sInstance == null) {
            synchronized (ContactManager.class) {
                if (sInstance == null) {
                    sInstance = new ContactManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Chat rooms (group types between 20000 and 30000, see RoleFriendShip#getGroupShipType) have
     * too many messages to keep: only the newest are kept.
     */
    public static boolean isMessageNotSave(Contact contact) {
        return contact != null && contact.f_groupType > 20000 && contact.f_groupType < 30000;
    }

    public Contact getContact(long roleId) {
        return ContactStorage.getInstance().getSelectItem("f_roleId = ?", new String[]{String.valueOf(roleId)});
    }

    public List<Contact> getAllContact(int gameId) {
        return ContactStorage.getInstance().getSelectItemList("f_gameId = ?", new String[]{String.valueOf(gameId)});
    }

    /** The contacts a role has a relation of the given kind with, in the relation's order. */
    private List<Contact> byShip(long roleId, String shipCondition, String contactCondition, List<String> extraArgs) {
        String sql = "SELECT C.* FROM Contact C INNER JOIN RoleFriendShip S ON C.f_roleId = S.f_roleId"
                + " WHERE S.f_belongToRoleId = ?" + (shipCondition == null ? "" : " AND " + shipCondition)
                + (contactCondition == null ? "" : " AND " + contactCondition)
                + " ORDER BY S.f_order ASC";
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(roleId));
        if (extraArgs != null) {
            args.addAll(extraArgs);
        }
        return ContactStorage.getInstance().rawQueryItemList(sql, args.toArray(new String[0]));
    }

    private static String nameLike(String keyword, List<String> args) {
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }
        args.add("%" + keyword + "%");
        return "C.f_roleName LIKE ?";
    }

    private static String and(String a, String b) {
        if (a == null) {
            return b;
        }
        return b == null ? a : a + " AND " + b;
    }

    /** Every contact the role has a relation with, friends and groups. */
    public List<Contact> getContactByRole(Role role) {
        return role == null ? new ArrayList<Contact>() : byShip(role.f_roleId, null, null, null);
    }

    public List<Contact> getFriendsByRole(Role role) {
        return getFriendsByRole(role, null);
    }

    /** The role's game friends whose name contains the keyword (all when it is empty). */
    public List<Contact> getFriendsByRole(Role role, String keyword) {
        if (role == null) {
            return new ArrayList<>();
        }
        List<String> args = new ArrayList<>();
        return byShip(role.f_roleId, "S.f_type = 0", nameLike(keyword, args), args);
    }

    /** The role's game friends that have an app account. */
    public List<Contact> getFriendsWithPlatformAccountByRole(Role role, String keyword) {
        if (role == null) {
            return new ArrayList<>();
        }
        List<String> args = new ArrayList<>();
        return byShip(role.f_roleId, "S.f_type = 0", and("C.f_userId > 0", nameLike(keyword, args)), args);
    }

    public List<Contact> getGroupByRole(Role role) {
        return getGroupByRole(role, null);
    }

    /** The groups the role is in whose name contains the keyword. */
    public List<Contact> getGroupByRole(Role role, String keyword) {
        if (role == null) {
            return new ArrayList<>();
        }
        List<String> args = new ArrayList<>();
        return byShip(role.f_roleId, "S.f_type != 0 AND S.f_type != " + SnsFriendShipManager.TYPE_SNS,
                and("C.f_groupType > 0", nameLike(keyword, args)), args);
    }

    /** The groups the role is in with this relation type (see RoleFriendShip#getGroupShipType). */
    public List<Contact> getGroupByRoleAndType(Role role, int type) {
        if (role == null) {
            return new ArrayList<>();
        }
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(type));
        return byShip(role.f_roleId, "S.f_type = ?", null, args);
    }

    /** The role's small groups (relation type 1, groups the users made) whose name contains the keyword. */
    public List<Contact> getSmallGroupByRole(Role role, String keyword) {
        if (role == null) {
            return new ArrayList<>();
        }
        List<String> args = new ArrayList<>();
        return byShip(role.f_roleId, "S.f_type = 1", nameLike(keyword, args), args);
    }

    /** The members of a group, in the group's order. */
    public List<Contact> getAllMembersByGroupId(long groupId) {
        String sql = "SELECT C.* FROM Contact C INNER JOIN GroupMemberShip G ON C.f_roleId = G.f_roleId"
                + " WHERE G.f_belongToGroupId = ? ORDER BY G.f_order ASC";
        return ContactStorage.getInstance().rawQueryItemList(sql, new String[]{String.valueOf(groupId)});
    }

    /** The members of a group that have an app account, leaving out one role, whose name contains the keyword. */
    public List<Contact> getGroupMembersWithAppAccountByIdExceptRoleId(long groupId, long exceptRoleId, String keyword) {
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(groupId));
        args.add(String.valueOf(exceptRoleId));
        String like = nameLike(keyword, args);
        String sql = "SELECT C.* FROM Contact C INNER JOIN GroupMemberShip G ON C.f_roleId = G.f_roleId"
                + " WHERE G.f_belongToGroupId = ? AND C.f_roleId != ? AND C.f_userId > 0"
                + (like == null ? "" : " AND " + like) + " ORDER BY G.f_order ASC";
        return ContactStorage.getInstance().rawQueryItemList(sql, args.toArray(new String[0]));
    }

    /** The group type of a stored group, 0 when the group is not stored. */
    public int getGroupTypeFromGroupId(long groupId) {
        Contact contact = getContact(groupId);
        return contact != null ? contact.f_groupType : 0;
    }

    /** Whether the contact is a game friend of the role. */
    public boolean isContactBelongToRole(long contactRoleId, long roleId) {
        return count("SELECT COUNT(*) FROM RoleFriendShip WHERE f_roleId = ? AND f_belongToRoleId = ? AND f_type = 0",
                contactRoleId, roleId) > 0;
    }

    /** Whether the role is a member of the group. */
    public boolean isContactInGroup(long groupId, long roleId) {
        return count("SELECT COUNT(*) FROM GroupMemberShip WHERE f_belongToGroupId = ? AND f_roleId = ?", groupId, roleId) > 0;
    }

    private static int count(String sql, long a, long b) {
        Cursor c = StorageManager.getInstance().getCurDb().rawQuery(sql, new String[]{String.valueOf(a), String.valueOf(b)});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }
}
