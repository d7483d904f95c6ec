/*
 * Builds the "/user/getrolearea" request; onResult ignores the response, which the callback set on
 * the scene reads instead.
 */
package com.tencent.gamehelper.personcenter.battle.common.roleswitch;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RoleAreaScene extends BaseNetScene {

    private long roleId;

    public RoleAreaScene(long roleId) {
        this.roleId = roleId;
    }

    @Override
    protected String getCommandPath() {
        return "/user/getrolearea";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String, Object> map = new HashMap<>();
        // The constructor value is compared with the user id, not a role id. For 1001 when the
        // user is 1001 the map is {roleId: current role id}; for 2002 it is {queryUserId: 2002}.
        if (roleId == AccountMgr.getInstance().getMyselfUserId()) {
            map.put("roleId", AccountMgr.getInstance().getCurrentRoleId());
        } else {
            map.put("queryUserId", roleId);
        }
        return map;
    }

    @Override
    protected int onResult(int flag, int errCode, String errMsg, JSONObject responseObj) {
        return 0;
    }
}
