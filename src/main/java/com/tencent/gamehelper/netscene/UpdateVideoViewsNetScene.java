/*
 * Sends a string of moment ids to /moment/updatevideoviews. The result is not checked, and
 * onResult returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateVideoViewsNetScene extends BaseNetScene{
    private Map<String, Object> params = new HashMap<String, Object>();

    public UpdateVideoViewsNetScene(String momentIds) {
        // The ids arrive already combined into one string, which is stored unchanged.
        params.put("momentIds", momentIds);
    }

    @Override
    protected String getCommandPath() {
        return "/moment/updatevideoviews";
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
