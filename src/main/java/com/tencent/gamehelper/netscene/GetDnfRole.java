/*
 * Loads a role's details from /play/getdnfrole and caches the raw response on that role's
 * RoleCard. The constructor sends the viewer's current role id together with the target user and
 * role. gameId is kept only for the cache lookup in onResult and is not sent.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleCardManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.storage.RoleCardStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetDnfRole extends BaseNetScene {

    private HashMap<String, Object> params = new HashMap<>();
    private long roleId;
    private int gameId;

    public GetDnfRole(long userId, long roleId, int gameId) {
        Role role = AccountMgr.getInstance().getCurrentRole();
        // With no current role the request still goes out, with myRoleId set to 0 as a long.
        params.put("myRoleId", role != null ? role.f_roleId : 0L);
        params.put("userId", userId);
        params.put("roleId", roleId);
        this.roleId = roleId;
        this.gameId = gameId;
    }

    @Override
    protected String getCommandPath() {
        return "/play/getdnfrole";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject responseJson) {
        // Only a clean success with a body updates the cache. A cached card is reused, or else a
        // new one keyed by roleId and gameId is made. The whole response JSON then replaces
        // f_extraData before addOrUpdate persists the card.
        if (errCode == 0 && errType == 0 && responseJson != null) {
            RoleCard roleCard = RoleCardManager.getInstance().getRoleCardByRoleId(roleId, gameId);
            if (roleCard == null) {
                roleCard = new RoleCard();
                roleCard.f_roleId = roleId;
                roleCard.f_gameId = gameId;
            }
            roleCard.f_extraData = responseJson.toString();
            RoleCardStorage.getInstance().addOrUpdate(roleCard);
        }
        return 0;
    }
}
