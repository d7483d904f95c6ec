/*
 * Tells the nearby-battle service to leave one room, identified only by its id. onResult reads
 * nothing back and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Leaves a nearby battle room.
 */
public class LeaveRoomRequest extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public LeaveRoomRequest(long roomId) {
        params.put("roomId", roomId);
    }

    @Override
    protected String getCommandPath() {
        return "/near/leaveroom";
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
