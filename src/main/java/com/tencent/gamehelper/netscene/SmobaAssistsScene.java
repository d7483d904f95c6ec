/*
 * Requests assist data for the current user from "/play/getsmobaassists". onResult returns 0
 * without reading the reply.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.global.GlobalPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SmobaAssistsScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public SmobaAssistsScene() {
        // The user id is read from global prefs under "user_id" once, when the scene is built, so
        // it stays fixed for this request.
        params.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
    }

    @Override
    protected String getCommandPath() {
        return "/play/getsmobaassists";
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
