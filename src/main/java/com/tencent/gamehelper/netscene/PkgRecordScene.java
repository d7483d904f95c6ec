package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The red packets of a role, in data.list: type 2 those it sent, else those it received.
 */
public class PkgRecordScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public PkgRecordScene(long roleId, int gameId, int type) {
        params.put("roleId", roleId);
        params.put("gameId", gameId);
        params.put("type", type);
    }

    @Override
    protected String getCommandPath() {
        return "/game/pkgrecord";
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
