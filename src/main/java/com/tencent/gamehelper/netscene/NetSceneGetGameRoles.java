/*
 * Fetches a game's roles and saves them. The constructor keeps the game id both in a field and in
 * the request map. onResult parses the reply's data array into Role objects, stamps each one with
 * that game id and stores the whole list in one RoleStorage call. GameRoleScene reuses this class
 * unchanged.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the user's game roles of a game and stores them.
 */
public class NetSceneGetGameRoles extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();
    private final int gameId;

    public NetSceneGetGameRoles(int gameId) {
        this.gameId = gameId;
        params.put("gameId", gameId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/gameroles";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        // Only a reply whose two codes are both zero and which has a body is parsed; otherwise
        // nothing is stored.
        if (errType == 0 && errCode == 0 && json != null) {
            JSONArray data = json.optJSONArray("data");
            // A missing data key, or one that is not an array, leaves storage untouched. An empty
            // array still reaches addOrUpdateList, with an empty list.
            if (data != null) {
                List<Role> roles = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    Role role = Role.parseRole(data.optJSONObject(i));
                    if (role != null) {
                        // The game comes from the request, not from the reply. For gameId 20 and
                        // three entries of which one fails to parse, two roles marked 20 are
                        // stored.
                        role.f_gameId = gameId;
                        roles.add(role);
                    }
                }
                RoleStorage.getInstance().addOrUpdateList(roles);
            }
        }
        return 0;
    }
}
