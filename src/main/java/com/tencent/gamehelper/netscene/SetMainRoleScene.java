/*
 * Sets a main role on the server and, once the reply reports success, mirrors the change locally.
 * gameId, roleId and uin are kept as fields as well as sent, because onResult needs them to find
 * the account's roles in the game, flip their main flags and write back only the roles that
 * changed.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Makes a role the main role of the user in a game.
 */
public class SetMainRoleScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();
    private int gameId;
    private long roleId;
    private String uin;

    public SetMainRoleScene(int gameId, long roleId, String uin) {
        this.gameId = gameId;
        this.roleId = roleId;
        this.uin = uin;
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        params.put("uin", uin);
    }

    @Override
    protected String getCommandPath() {
        return "/game/setmainrole";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        if (errType == 0 && errCode == 0) {
            // the role becomes its account's main role in the game, the account's other roles lose it
            List<Role> changed = new ArrayList<>();
            for (Role role : RoleManager.getInstance().getRoleByGameIdAndUin(gameId, uin)) {
                // Only roles whose flag differs from the target are collected; with roles 1 (main)
                // and 2, choosing 2 flips both, while choosing 1 again changes neither.
                if (role.f_isMainRole != (role.f_roleId == roleId)) {
                    role.f_isMainRole = role.f_roleId == roleId;
                    changed.add(role);
                }
            }
            // This runs even with an empty list when nothing changed.
            RoleStorage.getInstance().updateList(changed);
        }
        return 0;
    }
}
