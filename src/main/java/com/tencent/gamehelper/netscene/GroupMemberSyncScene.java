package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GroupMemberShip;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches a group (as the given role, admin or not): stores its info ("info") as a contact with the
 * role's relation to it, as a group message from a group not known yet needs, and its members
 * ("members") as contacts with their memberships, which the group's member count and list read.
 */
public class GroupMemberSyncScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public GroupMemberSyncScene(long groupId) {
        params.put("groupId", groupId);
    }

    public GroupMemberSyncScene(long groupId, long roleId, boolean isAdmin) {
        params.put("groupId", groupId);
        params.put("roleId", roleId);
        params.put("isAdmin", isAdmin ? 1 : 0);
    }

    @Override
    protected String getCommandPath() {
        return "/game/groupmembers";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        if (errType == 0 && errCode == 0 && json != null) {
            JSONObject group = json.optJSONObject("data");
            Contact groupContact = group == null ? null : Contact.parseGroupContact(group.optJSONObject("info"));
            long roleId = params.containsKey("roleId") ? (Long) params.get("roleId") : 0;
            if (groupContact != null) {
                ContactStorage.getInstance().addOrUpdate(groupContact);
                if (roleId > 0 && RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, groupContact.f_roleId) == null) {
                    RoleFriendShipStorage.getInstance().addOrUpdate(RoleFriendShip.getGroupShip(groupContact, roleId, groupContact.f_owner == roleId));
                }
            }
            JSONArray data = group == null ? null : group.optJSONArray("members");
            List<Contact> members = new ArrayList<>();
            List<GroupMemberShip> memberShips = new ArrayList<>();
            for (int i = 0; data != null && i < data.length(); i++) {
                // a member already stored (a friend, whose canChat the member rows do not give) keeps its contact
                Contact member = ContactManager.getInstance().getContact(JsonUtils.getLong(data.optJSONObject(i), "roleId"));
                if (member == null) {
                    member = Contact.parseContact(data.optJSONObject(i));
                }
                if (member != null) {
                    members.add(member);
                    GroupMemberShip memberShip = new GroupMemberShip();
                    memberShip.f_roleId = member.f_roleId;
                    memberShip.f_belongToGroupId = (Long) params.get("groupId");
                    memberShip.f_order = i;
                    memberShips.add(memberShip);
                }
            }
            if (data != null) {
                // the group's members in its order, as InvokeGroupChatActivity stores a group it made
                GroupMemberShipManager.getInstance().updateGroupMemberAndGroupMemberShip((Long) params.get("groupId"), members, memberShips);
            }
        }
        return 0;
    }
}
