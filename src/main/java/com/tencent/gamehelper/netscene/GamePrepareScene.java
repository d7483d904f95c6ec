/*
 * Reports a prepare state for one group to the game-prepare endpoint; onResult returns 0 without
 * reading the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GamePrepareScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<String, Object>();

    public GamePrepareScene(long groupId, int isPrepare) {
        params.put("groupId", groupId);
        // isPrepare is passed through exactly as the caller gives it, with no range check.
        params.put("isPrepare", isPrepare);
    }

    @Override
    protected String getCommandPath() {
        return "/game/prepare";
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
