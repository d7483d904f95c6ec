/*
 * Asks the server to start a game for a group, sending the game, group and role ids; the winInfo
 * argument is sent under the modeId key, and onResult returns 0 without reading the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SponsorGameScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<String, Object>();

    public SponsorGameScene(int gameId, long groupId, long roleId, String winInfo) {
        params.put("gameId", gameId);
        params.put("groupId", groupId);
        params.put("roleId", roleId);
        params.put("modeId", winInfo);
    }

    @Override
    protected String getCommandPath() {
        return "/game/sponsorgame";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int status, int resultCode, String resultMsg, JSONObject dataObj) {
        return 0;
    }
}
