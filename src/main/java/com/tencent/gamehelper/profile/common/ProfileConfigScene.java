/*
 * Request for a game's profile tab config, posting gameId and cjProfileType to
 * /game/getcjprofileconfig.
 */
package com.tencent.gamehelper.profile.common;

import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProfileConfigScene extends BaseNetScene {

    /**
     * Filled once by the constructor and returned unchanged as the request parameters.
     */
    private Map<String, Object> params = new HashMap<>();

    public ProfileConfigScene(int gameId, int cjProfileType) {
        params.put("gameId", gameId);
        params.put("cjProfileType", cjProfileType);
    }

    @Override
    protected String getCommandPath() {
        return "/game/getcjprofileconfig";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        // Returns 0 without reading the response; parsing is done by the listener the caller sets,
        // as CommonProfileActivity does.
        return 0;
    }
}
