/*
 * Sends a seat request for a role in a group. The game, group, seat, role, invite flag and camp
 * are passed through as given with no range check, and onResult returns 0 without reading the
 * reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 申请占位
 */
public class GetSeatScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public GetSeatScene(int gameId, long groupId, long seatId, long roleId, int isInvite, int camp) {
        params.put("gameId", gameId);
        params.put("groupId", groupId);
        params.put("seatId", seatId);
        params.put("roleId", roleId);
        params.put("isInvite", isInvite);
        params.put("camp", camp);
    }

    @Override
    protected String getCommandPath() {
        return "/game/getseat";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int cmd, int subCmd, String message, JSONObject data) {
        return 0;
    }
}
