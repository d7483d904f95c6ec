/*
 * Asks /moment/getvideoinfo about a video URL of a given type. onResult ignores the response and
 * returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoInfoNetScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<String, Object>();

    public VideoInfoNetScene(int type, String url) {
        params.put("type", type);
        // The URL is stored exactly as passed, and is neither checked nor encoded here.
        params.put("url", url);
    }

    @Override
    protected String getCommandPath() {
        return "/moment/getvideoinfo";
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
