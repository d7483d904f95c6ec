package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Requests the circles for a recommendation id in the current game. The reply is left to the
 * caller's listener.
 */
public class RecoCirclesScene extends BaseNetScene
{
    private Map<String, Object> params = new HashMap<>();
    public RecoCirclesScene(int gameId,long recoId)
    {
        params.put("gameId", gameId);
        params.put("recoId", recoId);
    }
    @Override
    protected String getCommandPath()
    {
        return "/moment/circlesbyrecoid";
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
