/*
 * Requests a friend's last moment in a game and scene from "/moment/getlastmoment", optionally
 * with an API version. onResult returns 0 without reading the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LastMomentScene extends BaseNetScene {
    private HashMap<String,Object> params = new HashMap<>();

    public LastMomentScene(int gameId, long friendUserId, int scene) {
        // Delegates with apiVersion 0, which the four-argument form leaves out of the request.
        this(gameId, friendUserId, scene, 0);
    }
    public LastMomentScene(int gameId, long friendUserId, int scene, int apiVersion) {
        params.put("gameId", gameId);
        params.put("scene", scene);
        params.put("friendUserId", friendUserId);
        // Only a positive version is sent, so 0 or a negative value means no apiVersion key at
        // all.
        if (apiVersion > 0) {
            params.put("apiVersion", apiVersion);
        }
    }

    @Override
    protected String getCommandPath() {
        return "/moment/getlastmoment";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onResult(int errCode, int dataErrCode, String errMsg, JSONObject dataObj) {
        return 0;
    }
}
