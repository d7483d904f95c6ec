/*
 * Sends a request to remove a friend role in a game, with the game, own role and friend role fixed
 * at construction. On success it posts ON_SESSION_FOLDER_DATA_CHANGE so listeners can reload
 * session folders.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DelFriendScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap();

    public DelFriendScene(int gameId, long roleId, long friendRoleId) {
        this.params.put("gameId", Integer.valueOf(gameId));
        this.params.put("roleId", Long.valueOf(roleId));
        this.params.put("friendRoleId", Long.valueOf(friendRoleId));
    }

    @Override
    protected String getCommandPath() {
        return "/game/senddelfriend";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onResult(int code, int statusCode, String msg, JSONObject jsonData) {
        // The event is posted only when both code and statusCode are 0; failures pass silently,
        // and 0 is returned either way.
        if (code == 0 && statusCode == 0) {
            EventManager.getInstance().post(EventId.ON_SESSION_FOLDER_DATA_CHANGE, null);
        }
        return 0;
    }
}
