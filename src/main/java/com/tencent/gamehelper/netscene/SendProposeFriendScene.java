/*
 * Sends a friend proposal from one game role to another, with the API version supplied by the
 * caller. On success it posts ON_SESSION_FOLDER_DATA_CHANGE so listeners can reload session
 * folders.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendProposeFriendScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap();

    public SendProposeFriendScene(int gameId, long proposerRoleId, long respondentRoleId, int apiVersion) {
        this.params.put("gameId", Integer.valueOf(gameId));
        this.params.put("proposerRoleId", Long.valueOf(proposerRoleId));
        this.params.put("respondentRoleId", Long.valueOf(respondentRoleId));
        this.params.put("apiVersion", Integer.valueOf(apiVersion));
    }

    @Override
    protected String getCommandPath() {
        return "/game/sendproposefriend";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onResult(int code, int statusCode, String msg, JSONObject jsonData) {
        // The event fires only when code and statusCode are both 0, and 0 is returned in every
        // case.
        if (code == 0 && statusCode == 0) {
            EventManager.getInstance().post(EventId.ON_SESSION_FOLDER_DATA_CHANGE, null);
        }
        return 0;
    }
}
