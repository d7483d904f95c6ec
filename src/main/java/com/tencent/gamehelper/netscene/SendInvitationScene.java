/*
 * Builds an invitation request from the current role to a target user and role; onResult returns 0
 * without processing.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendInvitationScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap();

    public SendInvitationScene(long toUserId, long toRoleId) {
        Role role = AccountMgr.getInstance().getCurrentRole();
        // With no current role, the roleId key is left out entirely rather than sent as 0, as the
        // search requests do.
        if (role != null) {
            this.params.put("roleId", Long.valueOf(role.f_roleId));
        }
        this.params.put("toUserId", Long.valueOf(toUserId));
        this.params.put("toRoleId", Long.valueOf(toRoleId));
    }

    @Override
    protected String getCommandPath() {
        return "/near/sendinvitation";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onResult(int code, int statusCode, String msg, JSONObject jsonData) {
        return 0;
    }
}
