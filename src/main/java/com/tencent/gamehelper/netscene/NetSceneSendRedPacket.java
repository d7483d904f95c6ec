/*
 * Sends a red packet from one role to a role or group, passing every constructor argument straight
 * into the request map. onResult reads nothing from the reply and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a red packet (1 single, 2 normal, 3 random) from a role to a role or group.
 */
public class NetSceneSendRedPacket extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public NetSceneSendRedPacket(long sendRoleId, int type, long receiveRoleId, int count, float money, int total, Object goodsId, int gameId, String leaveMsg) {
        params.put("sendRoleId", sendRoleId);
        params.put("type", type);
        params.put("receiveRoleId", receiveRoleId);
        params.put("count", count);
        // money is boxed as a Float, so a value such as 0.1 carries float rounding. count and
        // total are not checked against each other.
        params.put("money", money);
        params.put("total", total);
        params.put("goodsId", goodsId);
        params.put("gameId", gameId);
        params.put("leaveMsg", leaveMsg);
    }

    @Override
    protected String getCommandPath() {
        return "/game/sendredpacket";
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
