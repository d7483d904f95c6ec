/*
 * Renames a group owned by a role through /game/updateselfgroup and, after a clean success,
 * mirrors the new name locally. The constructor keeps roleId, groupId and groupName in fields
 * because onResult needs them to find and update the cached contact and session.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.SessionStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateSelfGroup extends BaseNetScene {

    private Map<String, Object> params = new HashMap<>();
    private long roleId;
    private long groupId;
    private String groupName;

    public UpdateSelfGroup(long roleId, long groupId, String groupName) {
        params.put("roleId", roleId);
        params.put("groupId", groupId);
        params.put("groupName", groupName);
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        // Without platform account info, the request is built without a userId key.
        if (account != null) {
            params.put("userId", account.userId);
        }
        this.groupId = groupId;
        this.roleId = roleId;
        this.groupName = groupName;
    }

    @Override
    protected String getCommandPath() {
        return "/game/updateselfgroup";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject responseJson) {
        // Any error leaves local data untouched. On success, the group's contact and its session,
        // looked up by group and role, each get f_roleName set to the new name and are stored.
        // Whichever of the two is not cached is skipped.
        if (errType == 0 && errCode == 0) {
            Contact contact = ContactManager.getInstance().getContact(groupId);
            Session session = SessionMgr.getInstance().getSession(0, groupId, roleId);
            if (contact != null) {
                contact.f_roleName = groupName;
                ContactStorage.getInstance().update(contact);
            }
            if (session != null) {
                session.f_roleName = groupName;
                SessionStorage.getInstance().update(session);
            }
        }
        return 0;
    }
}
