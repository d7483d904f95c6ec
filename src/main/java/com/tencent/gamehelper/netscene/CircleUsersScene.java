/*
 * Requests one page of a circle's member list from "/circle/users", filtered by member type and
 * keyword. onResult leaves the reply unread.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CircleUsersScene extends BaseNetScene
{
    private Map<String, Object>           params = new HashMap<>();
    
    public CircleUsersScene(long cleId,int page,int type,String keyEderword)
    {
        params.put("cleId", cleId);
        params.put("page", page);
        params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
        // The caller's type is sent as memberType, while the separate "type" parameter is always
        // sent as 1.
        params.put("memberType",type);
        params.put("keyWord",keyEderword);
        params.put("type",1);
    }
    
    @Override
    protected String getCommandPath()
    {
        return "/circle/users";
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
