/*
 * Sends a vest value for one role. On success it writes the value into the cached role, stores
 * that role, and posts ON_ROLE_CHANGE_NOVEST whenever the new value is not 1.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetRoleVest extends BaseNetScene
{
	private Map<String, Object> params;
	private String userId;
	private int gameId;
	private long roleId;
	private int vest;

	/**
	 * Only the role's gameId and roleId are kept. The userId is read from the current platform
	 * account here, at construction, not when the request is sent.
	 */
	public SetRoleVest(Role role, int vest)
	{
		params = new HashMap<String, Object>();
		userId = AccountMgr.getInstance().getPlatformAccountInfo().userId;
		gameId = role.f_gameId;
		roleId = role.f_roleId;
		this.vest = vest;
	}
	
	@Override
	protected String getCommandPath()
	{
		return "/game/setrolevest";
	}

	@Override
	protected Map<String, Object> getRequestParams()
	{
		// The map is filled on each call. Repeated calls overwrite the same four keys, so the
		// request content stays the same.
		params.put("userId", userId);
		params.put("gameId", gameId);
		params.put("roleId", roleId);
		params.put("vest", vest);
		return params;
	}

	@Override
	protected int onResult(int retCode, int resultCode, String resultMsg, JSONObject param)
	{
		if (retCode == 0 && resultCode == 0)
		{
			// The role is looked up again by roleId, so a role missing from RoleManager is neither
			// saved nor announced.
			Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
			if (role != null)
			{
				// 标记马甲
				role.f_vest = vest;
				RoleStorage.getInstance().addOrUpdate(role);
				// 取消马甲
				if (role.f_vest != 1)
				{
					EventManager.getInstance().post(EventId.ON_ROLE_CHANGE_NOVEST, role);
				}
			}
		}
		return 0;
	}

}
