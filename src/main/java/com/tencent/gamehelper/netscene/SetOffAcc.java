/*
 * Sends a notify setting for one messageType of account accId, on behalf of userId, to
 * /user/setoffacc. The values go out exactly as passed, and onResult returns 0 without reading the
 * reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetOffAcc extends BaseNetScene
{
	private Map<String, Object> params;
	
	public SetOffAcc(String userId, int accId, String messageType, int notify)
	{
		params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("accountId", accId);
		params.put("messageType", messageType);
		params.put("notify", notify);
	}

	@Override
	protected String getCommandPath()
	{
		return "/user/setoffacc";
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
