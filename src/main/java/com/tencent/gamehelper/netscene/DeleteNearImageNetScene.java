/*
 * Asks /near/delimage to remove the image at the given index for a game. onResult neither checks
 * the error codes nor shows anything, and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeleteNearImageNetScene extends BaseNetScene {
    private HashMap<String, Object> params = new HashMap<String, Object>();
    public DeleteNearImageNetScene(int index,int gameId) {
        // index is sent as given, with no range check made here.
        params.put("index", index);
        params.put("gameId", gameId);
    }

    @Override
    protected String getCommandPath() {
        return "/near/delimage";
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
