/*
 * Requests /near/btsetting for the current game, taking the game id from AccountMgr when the scene
 * is constructed. onResult ignores the response and returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NearBtSettingNetScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<String, Object>();

    public NearBtSettingNetScene() {
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game the id falls back to 0, so the request is still built. A game
        // switched after construction is not reflected.
        params.put("gameId", (game!=null ? game.f_gameId : 0));
    }

    @Override
    protected String getCommandPath() {
        return "/near/btsetting";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errCode, int errSubcode, String errMsg, JSONObject data) {
        return 0;
    }
}
