/*
 * Sends the answer to a friend request, identified by requestId and the proposer and respondent
 * roles, with the caller's result code passed through unchanged.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendResponseFriendScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap();

    public SendResponseFriendScene(int gameId, long proposerRoleId, long respondentRoleId, long requestId, int result) {
        this.params.put("gameId", Integer.valueOf(gameId));
        this.params.put("proposerRoleId", Long.valueOf(proposerRoleId));
        this.params.put("respondentRoleId", Long.valueOf(respondentRoleId));
        this.params.put("requestId", Long.valueOf(requestId));
        this.params.put("result", Integer.valueOf(result));
    }

    @Override
    protected String getCommandPath() {
        return "/game/sendresponsefriend";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    /**
     * Neither success nor failure is handled here; 0 is always returned.
     */
    @Override
    protected int onResult(int code, int statusCode, String msg, JSONObject jsonData) {
        return 0;
    }
}
