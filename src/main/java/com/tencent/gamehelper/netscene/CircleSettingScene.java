/*
 * Fetches the settings of one circle from "/circle/setting", using the circle id and the game id
 * current at construction. onResult returns 0 without reading the reply.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CircleSettingScene extends BaseNetScene
{
    private Map<String, Object> params = new HashMap<>();
    
    public CircleSettingScene(long cleId)
    {
        params.put("cleId", cleId);
        // The game id is captured when the scene is built, not when it is sent.
        params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
    }
    
    @Override
    protected String getCommandPath()
    {
        return "/circle/setting";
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
