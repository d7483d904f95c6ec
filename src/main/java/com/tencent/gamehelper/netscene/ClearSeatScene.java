/*
 * Asks "/game/clearseat" to clear a seat identified by group, role and seat id. The reply is
 * ignored.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ClearSeatScene extends BaseNetScene
{
    private Map<String, Object> params = new HashMap<>();
    public ClearSeatScene(int gameId,long groupId,long roleId, long seatId)
    {
        // Unlike most scenes here, the game id comes from the caller rather than from AccountMgr.
        params.put("gameId", gameId);
        params.put("groupId", groupId);
        params.put("roleId", roleId);
        params.put("seatId",seatId);
    }


    @Override
    protected String getCommandPath()
    {
        return "/game/clearseat";
    }
    
    @Override
    protected Map<String, Object> getRequestParams()
    {
        return params;
    }
    
    @Override
    protected int onResult(int errCode, int errType, String errMsg, JSONObject data)
    {
        return 0;
    }
}
