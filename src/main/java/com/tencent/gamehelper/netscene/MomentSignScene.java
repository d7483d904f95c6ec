/*
 * Sends a moment sign request for a user and game to "/moment/sign", with a type and a picture
 * URL. onResult ignores the reply and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MomentSignScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public MomentSignScene(String userId, int gameId, int type, String picUrl) {
        this.params.put("userId", userId);
        this.params.put("gameId", gameId);
        this.params.put("type", type);
        // The picture URL goes under the "pathList" key as a single string.
        this.params.put("pathList", picUrl);
    }

    @Override
    protected String getCommandPath() {
        return "/moment/sign";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onResult(int errCode, int dataErrCode, String errMsg, JSONObject dataObj) {
        return 0;
    }
}
