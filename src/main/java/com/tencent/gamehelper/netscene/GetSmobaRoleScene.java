/*
 * Fetches a role's profile for a game with apiVersion fixed at 3. On success it stores the whole
 * reply as the extra data of that role's cached card.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.RoleCardManager;
import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.storage.RoleCardStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetSmobaRoleScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();
    private long roleId;
    private int gameId;

    public GetSmobaRoleScene(long userId, int gameId, long roleId) {
        params.put("userId", userId);
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        params.put("apiVersion", 3);
        this.roleId = roleId;
        this.gameId = gameId;
    }

    @Override
    protected String getCommandPath() {
        return "/play/getsmobarole";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int cmd, int subCmd, String message, JSONObject data) {
        // Any error code or missing body leaves the local card untouched.
        if (subCmd != 0 || cmd != 0 || data == null) {
            return 0;
        }
        //保存到数据库
        RoleCard roleCard = RoleCardManager.getInstance().getRoleCardByRoleId(roleId, gameId);
        if (roleCard == null) {
            roleCard = new RoleCard();
            roleCard.f_roleId = roleId;
            roleCard.f_gameId = gameId;
        }
        roleCard.f_extraData = data.toString();
        RoleCardStorage.getInstance().addOrUpdate(roleCard);
        return 0;
    }
}
