/*
 * Requests /moment/videouploadsign with a user id and a token. onResult ignores the response and
 * returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoUploadSignNetScene extends BaseNetScene {

    private HashMap<String, Object> params = new HashMap<String, Object>();

    public VideoUploadSignNetScene(long userId, String token) {
        params.put("userId", userId);
        // The token goes into the same map as userId and is returned unchanged by
        // getRequestParams.
        params.put("token", token);
    }

    @Override
    protected String getCommandPath() {
        return "/moment/videouploadsign";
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
