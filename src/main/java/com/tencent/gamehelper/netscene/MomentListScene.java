/*
 * Requests a batch of moments for one circle from "/circle/momentlist". Every value comes from the
 * caller, including the game id, and the reply is not processed here.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MomentListScene extends BaseNetScene
{
    private Map<String, Object> params = new HashMap<>();
    public MomentListScene(int gameId,long circleId,long fromId,long fromTime, int sortType, String fromIds)
    {
        params.put("gameId", gameId);
        params.put("cleId", circleId);
        // fromId, fromIds and fromTime are forwarded unchanged next to sortType. Nothing here
        // checks them.
        params.put("fromId", fromId);
        params.put("fromIds",fromIds);
        params.put("fromTime",fromTime);
        params.put("sortType",sortType);
    }
    @Override
    protected String getCommandPath()
    {
        return "/circle/momentlist";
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
