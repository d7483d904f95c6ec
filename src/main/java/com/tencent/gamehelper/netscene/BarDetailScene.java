/*
 * Requests the details of one bar from "/circle/getdetailbybarid", sending the bar id together
 * with the current game id. onResult returns 0 without reading the reply.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BarDetailScene extends BaseNetScene
{
    private Map<String, Object> params = new HashMap<>();
    
    public BarDetailScene(long barId)
    {
        params.put("barId", barId);
        // The game id is read once, at construction, so a later game switch does not change this
        // request.
        params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
    }
    
    @Override
    protected String getCommandPath()
    {
        return "/circle/getdetailbybarid";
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
