/*
 * Reports an order, named by orderId, whose red packet was not sent; the id is stored at
 * construction, a null one kept as a null value, and onResult returns 0 whatever the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Gives back an order whose red packet was not sent.
 */
public class UnsentOrderScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public UnsentOrderScene(String orderId) {
        params.put("orderId", orderId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/unsentorder";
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
