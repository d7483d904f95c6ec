/*
 * Builds a paged match-list request for "/play/getmatchlist" from a game, an optional role, a
 * lastTime cursor, an option and an API version, optionally for a friend. onResult returns 0 and
 * reads nothing.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 比赛列表
 */
public class MatchListScene extends BaseNetScene {
    private Map<String,Object> params = new HashMap<>();
    public MatchListScene(int gameId, long roleId, int lastTime, int option, int apiVersion) {
        params.put("gameId", gameId);
        // roleId is sent only when positive, so a value of 0 leaves it out.
        if(roleId > 0) {
            params.put("roleId", roleId);
        }
        params.put("lastTime", lastTime);
        params.put("option", option);
        params.put("apiVersion", apiVersion);
    }

    public MatchListScene(int gameId, long roleId, long friendUserId, int lastTime, int option, int apiVersion) {
        // Runs the five-argument constructor first, then adds friendUserId only when it is above
        // 0.
        this(gameId, roleId, lastTime, option, apiVersion);
        if (friendUserId > 0) {
            params.put("friendUserId", friendUserId);
        }
    }

    @Override
    protected String getCommandPath() {
        return "/play/getmatchlist";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errCode, int dataErrCode, String errMsg, JSONObject dataObj) {
        return 0;
    }
}
