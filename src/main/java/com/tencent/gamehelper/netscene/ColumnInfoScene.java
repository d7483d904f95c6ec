/*
 * Requests the items of one information column by its id. getRequestParams returns the map built
 * in the constructor, and onResult returns 0 without parsing the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The items of an information column.
 */
public class ColumnInfoScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public ColumnInfoScene(long columnId) {
        params.put("columnId", columnId);
    }

    @Override
    protected String getCommandPath() {
        return "/info/columninfo";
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
