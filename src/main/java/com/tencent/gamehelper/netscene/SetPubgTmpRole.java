/*
 * Sends a userId and roleId to /steam/setpubgtmprole. When roleId is 0 and the call succeeds with
 * a body, it reloads that user's role data through RoleDataLoader.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.RoleDataLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetPubgTmpRole extends BaseNetScene
{
	private Map<String, Object> params;
	private String userId;
	private long roleId = 0;
	
	public SetPubgTmpRole(String userId, long roleId)
	{
		params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("roleId", roleId);
		this.userId = userId;
		this.roleId = roleId;
	}

	@Override
	protected String getCommandPath()
	{
		return "/steam/setpubgtmprole";
	}

	@Override
	protected Map<String, Object> getRequestParams()
	{
		return params;
	}

	@Override
	protected int onResult(int retCode, int resultCode, String resultMsg, JSONObject param)
	{
		// A non-zero roleId, a failed call or a null param skips the reload; for example, roleId 5
		// never reloads.
		if (retCode == 0 && resultCode == 0 && param != null && roleId == 0)
		{
			RoleDataLoader.reload(userId, null, null, null, null);
		}
		return 0;
	}

}
