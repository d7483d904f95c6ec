/*
 * Sends a follow value for account accountId and userId to /user/setoffaccfollow, with isFollow
 * placed under the key follow. Nothing is read from the reply and no local state changes.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetOffAccFollow extends BaseNetScene
{
	private Map<String, Object> params;
	
	public SetOffAccFollow(String userId, int accountId, int isFollow)
	{
		params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("accountId", accountId);
		params.put("follow", isFollow);
	}

	@Override
	protected String getCommandPath()
	{
		return "/user/setoffaccfollow";
	}

	@Override
	protected Map<String, Object> getRequestParams()
	{
		return params;
	}

	@Override
	protected int onResult(int retCode, int resultCode, String resultMsg, JSONObject param)
	{
		return 0;
	}
	
}
