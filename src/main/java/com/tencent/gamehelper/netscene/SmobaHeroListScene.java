/*
 * Requests the hero list for one mode type from the play endpoint; onResult returns 0 without
 * reading the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SmobaHeroListScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<String, Object>();

    public SmobaHeroListScene(int modeType) {
        // modeType is sent unchecked, exactly as given.
        params.put("modeType", modeType);
    }

    @Override
    protected String getCommandPath() {
        return "/play/smobaherolist";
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
