/*
 * Sends a shield value for the item cleId to /circle/shieldmoment, adding the current game's id
 * read from AccountMgr at construction. onResult returns 0 without looking at the reply or
 * changing local state.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShieldMoment extends BaseNetScene
{
	private Map<String, Object> params;
	
	public ShieldMoment(long cleId, int shield)
	{
		params = new HashMap<String, Object>();
		params.put("cleId", cleId);
		params.put("shield", shield);
		params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
	}
	
	@Override
	protected String getCommandPath()
	{
		return "/circle/shieldmoment";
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
