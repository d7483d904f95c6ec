package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.storage.ContactStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the members of a group (as the given role, admin or not) and stores them as contacts.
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
            JSONArray data = json.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                Contact contact = Contact.parseContact(data.optJSONObject(i));
                if (contact != null) {
                    ContactStorage.getInstance().addOrUpdate(contact);
                }
            }
        }
        return 0;
    }
}
