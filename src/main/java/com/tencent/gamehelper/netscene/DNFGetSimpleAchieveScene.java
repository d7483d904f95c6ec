/*
 * Requests the achievement summary of one DNF role, sending only the role id as a Long; onResult
 * reads nothing from the reply and returns 0 in every case.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The achievements summary of a DNF role.
 */
public class DNFGetSimpleAchieveScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public DNFGetSimpleAchieveScene(long roleId) {
        params.put("roleId", roleId);
    }

    @Override
    protected String getCommandPath() {
        return "/play/dnfsimpleachieve";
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
