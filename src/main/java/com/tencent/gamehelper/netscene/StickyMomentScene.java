/*
 * Sends a moment id, a circle id and an admin flag to "/circle/sticky". The game id and user id
 * come from the ContextWrapper, and onResult does not read the reply.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.ui.moment.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StickyMomentScene extends BaseNetScene
{
    private Map<String, Object> params = new HashMap<>();
    public StickyMomentScene(ContextWrapper wrapper, long circleId,long momentId,boolean isAdmin)
    {
        // Game and user ids are read from the wrapper's fields at construction, so a null wrapper
        // throws a NullPointerException here.
        params.put("gameId", wrapper.gameId );
        params.put("cleId", circleId );
        params.put("momentId", momentId);
        params.put("isAdmin", isAdmin);
        params.put("userId",wrapper.userId);
    }

    @Override
    protected String getCommandPath()
    {
        return "/circle/sticky";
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
