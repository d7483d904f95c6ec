package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the user's chat roles of a game and stores them. isDefault tells the server the game is
 * the default chat game; notify lets the storage tell its listeners.
 */
public class ChatRoleSyncScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();
    private final int gameId;
    private final boolean notify;

    public ChatRoleSyncScene(int gameId, boolean isDefault, boolean notify) {
        this.gameId = gameId;
        this.notify = notify;
        params.put("gameId", gameId);
        params.put("isDefault", isDefault ? 1 : 0);
    }

    @Override
    protected String getCommandPath() {
        return "/game/chatroles";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        if (errType == 0 && errCode == 0 && json != null) {
            JSONArray data = json.optJSONArray("data");
            if (data != null) {
                List<Role> roles = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    Role role = Role.parseRole(data.optJSONObject(i));
                    if (role != null) {
                        role.f_gameId = gameId;
                        roles.add(role);
                    }
                }
                RoleStorage.getInstance().addOrUpdateList(roles, notify);
                // roles that land after the sign-in picked its role from none: the current game's main role
                if (gameId == AccountMgr.getInstance().getCurrentGameId()
                        && UserConfigManager.getInstance().getLong(AccountMgr.KEY_CURRENT_ROLE_ID + gameId) == 0) {
                    AccountMgr.getInstance().setCurrentRole(RoleManager.getInstance().getMainRoleByGameId(gameId));
                }
            }
        }
        return 0;
    }
}
