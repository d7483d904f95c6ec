/*
 * Builds the request for accepting a nearby-people invitation in the current game, sending the
 * game id, the user's main role in that game, the logged-in user id and the invitation and
 * inviting user ids.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/***
 * 附近的人-接受邀请
 */
public class AcceptInvitationScene extends BaseNetScene {

    /**
     * Filled once by the constructor and handed back unchanged by getRequestParams on every send.
     */
    private HashMap<String, Object> params = new HashMap<>();
    public AcceptInvitationScene(long inUserId, long invitationId) {
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        Role role = RoleManager.getInstance().getMainRoleByGameId(currentGameInfo.f_gameId);
        AccountMgr.PlatformAccountInfo loginInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        // When the current game has no main role, roleId is sent as 0L, so the key is always
        // present.
        params.put("roleId", null != role ? role.f_roleId : 0L);
        params.put("userId", loginInfo.userId);
        params.put("invitationId", invitationId);
        params.put("inUserId", inUserId);
        params.put("gameId", currentGameInfo.f_gameId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected String getCommandPath() {
        return "/near/acceptinvitation";
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        // Only errType 0 with result code 0 counts as success; the data object is looked up but not
        // kept.
        if (errType == 0 && errCode == 0){
            json.optJSONObject("data");
        }
        return 0;
    }
}
