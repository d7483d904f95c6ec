/*
 * Requests video play URLs for a group, sending lastVideo and nextTime with it. The reply is not
 * read here, since onResult only returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetVideoPlayUrlScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public GetVideoPlayUrlScene(long groupId, long lastVideo, long nextTime) {
        params.put("groupId", groupId);
        params.put("lastVideo", lastVideo);
        params.put("nextTime", nextTime);
    }

    public GetVideoPlayUrlScene(long groupId) {
        // The one-argument form sends lastVideo and nextTime as 0.
        this(groupId, 0, 0);
    }

    @Override
    protected String getCommandPath() {
        return "/game/getvideoplayurl";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int cmd, int subCmd, String message, JSONObject data) {
        return 0;
    }
}
