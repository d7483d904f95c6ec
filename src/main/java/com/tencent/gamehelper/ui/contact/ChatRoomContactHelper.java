/*
 * chatRooms() gathers the role's chat contacts from its friendships. loadContacts makes a category
 * of each one with no parent group, and getThumbList lists the rooms whose parent is a given
 * group. Both scan the friendships again on every call, and with no role set they give nothing.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.entity.ChatRoomItem;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.RoleFriendShip;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat rooms of a role: each top room group the role belongs to is a category, and the rooms
 * under it (contacts whose parent group is that group) are its thumbnails.
 */
public class ChatRoomContactHelper extends CategoryAdapters {

    @Override
    public void loadContacts() {
        // A new list on each load, so categories never pile up across reloads. adapterMap gets one
        // plain CategoryAdapter per group type, added the first time that type is seen and never
        // removed.
        categories = new ArrayList<>();
        for (Contact contact : chatRooms()) {
            if (contact.f_parentGroupId == 0) {
                ContactCategory category = new ContactCategory();
                category.type = contact.f_groupType;
                category.name = contact.f_roleName;
                category.con = contact;
                categories.add(category);
                if (!adapterMap.containsKey(category.type)) {
                    adapterMap.put(category.type, new CategoryAdapter());
                }
            }
        }
    }

    @Override
    public List<ChatRoomItem> getThumbList(Contact group) {
        List<ChatRoomItem> rooms = new ArrayList<>();
        if (group == null) {
            return rooms;
        }
        for (Contact contact : chatRooms()) {
            // A room belongs to a group when its parent group id equals the group's role id: a
            // room with parent 42 goes under the group whose f_roleId is 42.
            if (contact.f_parentGroupId == group.f_roleId) {
                ChatRoomItem room = new ChatRoomItem();
                room.roleId = contact.f_roleId;
                room.name = contact.f_roleName;
                room.desc = getDesc(contact);
                room.chatRoomType = contact.f_groupType;
                rooms.add(room);
            }
        }
        return rooms;
    }

    private List<Contact> chatRooms() {
        List<Contact> rooms = new ArrayList<>();
        if (role == null) {
            return rooms;
        }
        List<RoleFriendShip> ships = RoleFriendShipManager.getInstance().getShipByRole(role.f_roleId);
        if (ships == null) {
            return rooms;
        }
        // A friendship counts when isChatGroup accepts its type or the type is 16. Friendships
        // whose contact is not found are skipped.
        for (RoleFriendShip ship : ships) {
            // 16: a recommended room (sub-channel panel), which ChatRoomContactFragment joins
            if (RoleFriendShip.isChatGroup(ship.f_type) || ship.f_type == 16) {
                Contact contact = ContactManager.getInstance().getContact(ship.f_roleId);
                if (contact != null) {
                    rooms.add(contact);
                }
            }
        }
        return rooms;
    }
}
