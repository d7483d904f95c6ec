/*
 * Sends a throw-egg action from one role at another role in a given match, identified like
 * GetPlayDetail by the two server ids, gameSeq and pvpType. On failure it shows the server message
 * as a toast.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ThrowEgg extends BaseNetScene
{
	private Map<String, Object> params;
	
	public ThrowEgg(long roleId, int pvpSvrId, int battleSvrId, int gameSeq, long receiverRoleId, int pvpType)
	{
		params = new HashMap<String, Object>();
		params.put("userId", AccountMgr.getInstance().getPlatformAccountInfo().userId);
		GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
		// Without a current game, the gameId key is omitted from the request.
		if (gameItem != null)
		{
			params.put("gameId", gameItem.f_gameId);
		}
		params.put("roleId", roleId);
		params.put("gameSvrId", pvpSvrId);
		params.put("relaySvrId", battleSvrId);
		params.put("gameSeq", gameSeq);
		// The receiver is sent under throwEggRoleId, next to the sender's own roleId.
		params.put("throwEggRoleId", receiverRoleId);
		params.put("pvpType", pvpType);
	}
	
	@Override
	protected String getCommandPath()
	{
		return "/play/throwegg";
	}

	@Override
	protected Map<String, Object> getRequestParams()
	{
		return params;
	}

	@Override
	protected int onResult(int retCode, int resultCode, String resultMsg, JSONObject param)
	{
		if (retCode != 0 || resultCode != 0)
		{
			// Concatenating with "" shows "null" as text when no message came back.
			TGTToast.showToast("" + resultMsg);
		}
		return 0;
	}

}
