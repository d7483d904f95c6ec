/*
 * Asks the battle-state endpoint about one battle id, with the game id fixed whatever game is
 * current; the reply is not read.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetBattleStateScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<String, Object>();

    public GetBattleStateScene(String battleId) {
        // The game id is a literal here, not read from AccountMgr as some other requests in this
        // package do.
        params.put("gameId", 20001);
        params.put("battleId", battleId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/getbattlestate";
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
