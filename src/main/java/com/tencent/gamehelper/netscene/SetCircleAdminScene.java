/*
 * Sends "/circle/setadmin" for one circle with a string of user ids and a flag. onResult ignores
 * the reply.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetCircleAdminScene extends BaseNetScene
{
    private Map<String, Object> params = new HashMap<>();
    
    public SetCircleAdminScene(long cleid, String roleIds, int flag)
    {
        params.put("cleId", cleid);
        params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
        // The roleIds argument is sent under the name friendUserIds as a single string. It is not
        // parsed or split here.
        params.put("friendUserIds", roleIds);
        params.put("flag",flag);
    }
    
    @Override
    protected String getCommandPath()
    {
        return "/circle/setadmin";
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
