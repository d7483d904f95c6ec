/*
 * Sends a code and commid pair to /user/validateweixin. Both values are fixed in the constructor,
 * and onResult returns 0 without checking errors or reading the response.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ValidateWeixin extends BaseNetScene {

    private Map<String, Object> params = new HashMap<>();

    public ValidateWeixin(String code, String commid) {
        params.put("code", code);
        params.put("commid", commid);
    }

    @Override
    protected String getCommandPath() {
        return "/user/validateweixin";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject responseJson) {
        return 0;
    }
}
