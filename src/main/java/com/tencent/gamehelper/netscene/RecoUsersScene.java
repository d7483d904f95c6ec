package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Requests users for a recommendation id. lastIndex is the paging cursor the caller passes back on
 * each request.
 */
public class RecoUsersScene extends BaseNetScene
{
    private Map<String, Object> params = new HashMap<>();
    public RecoUsersScene(int gameId,int recoId,int lastIndex)
    {
        params.put("gameId", gameId);
        params.put("recoId", recoId);
        params.put("lastIndex", lastIndex);
    }

    @Override
    protected String getCommandPath()
    {
        return "/moment/usersbyrecoid";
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
