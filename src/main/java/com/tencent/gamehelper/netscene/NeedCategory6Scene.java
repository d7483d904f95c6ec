/*
 * Asks the server whether the category 6 guide is still needed, sending an empty parameter map.
 * onResult does not read the answer and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Whether the user still needs the category 6 guide.
 */
public class NeedCategory6Scene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public NeedCategory6Scene() {
    }

    @Override
    protected String getCommandPath() {
        return "/user/needcategory6";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        return 0;
    }
}
