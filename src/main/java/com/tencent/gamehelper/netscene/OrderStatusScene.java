/*
 * Queries one pay order by id: the constructor puts orderId into the map that getRequestParams
 * returns on each call, and onResult returns 0 without reading the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The status of a pay order.
 */
public class OrderStatusScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public OrderStatusScene(String orderId) {
        // A HashMap keeps a null orderId as a null value.
        params.put("orderId", orderId);
    }

    @Override
    protected String getCommandPath() {
        return "/user/orderstatus";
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
