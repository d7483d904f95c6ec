package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改游戏主账号
 */
public class UpdateMainUinNetScene extends BaseNetScene {

    private Map<String, Object> params;
    private int gameId;
    private String uin;

    /**
     * Requires a platform account; account is dereferenced without a check.
     */
    public UpdateMainUinNetScene(int gameId, String uin) {
        params = new HashMap<String, Object>();
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", account.userId);
        params.put("token", account.token);

        // Both values are sent as strings; a null uin becomes "null".
        params.put("gameId", gameId + "");
        params.put("uin", uin + "");

        this.gameId = gameId;
        this.uin = uin;
    }

    @Override
    protected String getCommandPath() {
        return "/user/updategamemainuin";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject jsonObj) {

        // Only errType is checked here. The main flag moves from the old role to the new one only
        // when both roles are found locally, and both are written in one update, the new one last,
        // so a role set as main when it already is stays main.
        if (errType == 0) {

            Role curRole = RoleManager.getInstance().getAccountByGameIdAndUin(gameId, uin);
            Role oldRole = RoleManager.getInstance().getMainAccountByGameId(gameId);
            if (curRole != null && oldRole != null) {
                curRole.f_main = true;
                oldRole.f_main = false;
                List<Role> roles = new ArrayList<Role>();
                roles.add(oldRole);
                roles.add(curRole);
                RoleStorage.getInstance().updateList(roles);
            }
        } else {
            // On -20006 the local role for this game and uin is deleted.
            if (errCode == -20006) {
                Role deleteRole = RoleManager.getInstance().getAccountByGameIdAndUin(gameId, uin);
                RoleStorage.getInstance().del(deleteRole);
            }
        }
        return 0;
    }
}
