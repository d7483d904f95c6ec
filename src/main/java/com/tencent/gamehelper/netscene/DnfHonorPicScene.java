/*
 * Requests a role's honor picture from "/play/getdnfhonpic" for the given user and role. onResult
 * ignores the reply.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DnfHonorPicScene extends BaseNetScene
{
    private Map<String, Object> params = new HashMap<>();
    public DnfHonorPicScene(long userId,long roleId)
    {
        params.put("userId", userId);
        params.put("roleId", roleId);
        // The platform account token is read at construction and sent as a plain request
        // parameter.
        params.put("token",AccountMgr.getInstance().getPlatformAccountInfo().token);
    }

    @Override
    protected String getCommandPath()
    {
        return "/play/getdnfhonpic";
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
