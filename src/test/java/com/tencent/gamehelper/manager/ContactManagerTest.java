/*
 * Checks ContactManager and GroupMemberShipManager over the contacts that setUp stores for role
 * 100. Alice (201, user id 5001) and Bob (202, no user id) are linked with type 0 at orders 1 and
 * 0, and Team (301) is linked with type 1. The role itself is never stored; only its id is written
 * into the links.
 */
package com.tencent.gamehelper.manager;

import android.app.Application;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GroupMemberShip;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.DataTestEnv;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactManagerTest {

    private final ContactManager contacts = ContactManager.getInstance();
    private Role me;

    @Before
    public void setUp() throws Exception {
        DataTestEnv.setUp("1001");
        me = new Role();
        me.f_roleId = 100;
        addContact(201, "Alice", 0, 5001);
        addContact(202, "Bob", 0, 0);
        addContact(301, "Team", 1, 0);
        ship(201, 0, 1);
        ship(202, 0, 0);
        ship(301, 1, 2);
    }

    /**
     * Stores the contact through addOrUpdate and returns it, so a test can store the same contacts
     * again and reuse the objects.
     */
    private static Contact addContact(long roleId, String name, int groupType, long userId) {
        Contact c = new Contact();
        c.f_roleId = roleId;
        c.f_roleName = name;
        c.f_groupType = groupType;
        c.f_userId = userId;
        ContactStorage.getInstance().addOrUpdate(c);
        return c;
    }

    /**
     * Links a contact to role 100. As the first test shows, type 0 puts it among the friends and
     * type 1 among the groups.
     */
    private void ship(long roleId, int type, int order) {
        RoleFriendShip s = new RoleFriendShip();
        s.f_roleId = roleId;
        s.f_belongToRoleId = me.f_roleId;
        s.f_type = type;
        s.f_order = order;
        RoleFriendShipStorage.getInstance().addOrUpdate(s);
    }

    private static List<Long> ids(List<Contact> list) {
        List<Long> ids = new ArrayList<>();
        for (Contact c : list) {
            ids.add(c.f_roleId);
        }
        return ids;
    }

    @Test
    public void friendsAndGroupsOfARoleAreToldApartAndFilteredByName() {
        // Friends come in f_order order, so Bob (0) comes before Alice (1). The filter "li"
        // matches only Alice, and only Alice has a nonzero user id. Team alone is listed as a
        // group, and it does not count as a contact belonging to the role.
        assertEquals(Arrays.asList(202L, 201L), ids(contacts.getFriendsByRole(me)));
        assertEquals(Arrays.asList(201L), ids(contacts.getFriendsByRole(me, "li")));
        assertEquals(Arrays.asList(201L), ids(contacts.getFriendsWithPlatformAccountByRole(me, null)));
        assertEquals(Arrays.asList(301L), ids(contacts.getGroupByRole(me)));
        assertTrue(contacts.isContactBelongToRole(201, me.f_roleId));
        assertFalse(contacts.isContactBelongToRole(301, me.f_roleId));
    }

    @Test
    public void aGroupsMemberListIsReplacedWhole() {
        GroupMemberShipManager members = GroupMemberShipManager.getInstance();
        List<Contact> first = Arrays.asList(addContact(201, "Alice", 0, 5001), addContact(202, "Bob", 0, 0));
        List<GroupMemberShip> ships = new ArrayList<>();
        for (int i = 0; i < first.size(); i++) {
            GroupMemberShip s = new GroupMemberShip();
            s.f_belongToGroupId = 301;
            s.f_roleId = first.get(i).f_roleId;
            s.f_order = i;
            ships.add(s);
        }
        // The two ships give group 301 the members 201 and 202, at orders 0 and 1.
        members.updateGroupMemberAndGroupMemberShip(301, first, ships);
        assertEquals(2, members.getGroupMemberCount(301));
        assertTrue(contacts.isContactInGroup(301, 202));

        GroupMemberShip only = new GroupMemberShip();
        only.f_belongToGroupId = 301;
        only.f_roleId = 201;
        // A second update with one member replaces the list rather than adding to it, so 202
        // leaves the group.
        members.updateGroupMemberAndGroupMemberShip(301, first.subList(0, 1), Arrays.asList(only));
        assertEquals(Arrays.asList(201L), ids(members.getGroupMemberByGroup(301)));
        assertFalse(contacts.isContactInGroup(301, 202));
        // The one remaining member, 201, has user id 5001, so this list has one entry.
        assertEquals(1, ids(contacts.getGroupMembersWithAppAccountByIdExceptRoleId(301, 0, null)).size());
    }

    @Test
    public void onlyChatRoomsKeepNoMessages() {
        Contact room = new Contact();
        room.f_groupType = 20100;
        Contact group = new Contact();
        group.f_groupType = 15000;
        // Group type 20100 gives true and 15000 gives false; null gives false instead of throwing.
        assertTrue(ContactManager.isMessageNotSave(room));
        assertFalse(ContactManager.isMessageNotSave(group));
        assertFalse(ContactManager.isMessageNotSave(null));
    }
}
