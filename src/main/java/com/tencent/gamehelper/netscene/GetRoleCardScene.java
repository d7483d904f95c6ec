/*
 * Requests the game card of a role. When updateLocal is set, it caches the whole reply as a
 * RoleCard and copies the returned role icon onto the matching local Role. Every shorter
 * constructor ends in the seven-argument one with defaults: myRoleId 0 (fall back to the current
 * role), roleAreaId 0, no friend user, and updateLocal true unless given. setNotifyIconUpdate only
 * takes effect if it is called before the reply reaches onResult.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.storage.RoleCardStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据RoleID，获取用户的游戏名片。
 *
 * @see Role
 * @see RoleCard
 */
public class GetRoleCardScene extends BaseNetScene {
	private Map<String, Object> params = new HashMap<>();
	private long roleId;
	private int gameId;
	private boolean updateLocal;
	private boolean notifyIconUpdate;

	public GetRoleCardScene(int gameId, long roleId, int apiVersion) {
		this(gameId, roleId, 0, apiVersion);
	}

	public GetRoleCardScene(int gameId, long roleId, long myRole, long roleAreaId, int apiVersion) {
		this(gameId, roleId, myRole, apiVersion, roleAreaId, 0, true);
	}

	public GetRoleCardScene(int gameId, long roleId, long myRole, int apiVersion) {
		this(gameId, roleId, myRole, 0, apiVersion);
	}

	public GetRoleCardScene(int gameId, long roleId, int apiVersion, boolean updateLocal) {
	    this(gameId, roleId, 0, apiVersion, updateLocal);
    }

	public GetRoleCardScene(int gameId, long roleId, long myRoleId, int apiVersion, boolean updateLocal) {
		this(gameId, roleId, myRoleId, apiVersion, 0, 0, updateLocal);
	}

	public GetRoleCardScene(int gameId, long roleId, long myRoleId, int apiVersion, long userId, boolean updateLocal) {
		this(gameId, roleId, myRoleId, apiVersion, 0, userId, updateLocal);
	}

	public GetRoleCardScene(int gameId, long roleId, long myRole, int apiVersion, long roleAreaId, long userId, boolean updateLocal) {
		super();
		AccountMgr.PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
		params.put("userId", accountInfo.userId);
		params.put("token", accountInfo.token);
		params.put("gameId", gameId);
		if (roleId > 0) {
			params.put("roleId", roleId);
		}
		this.gameId = gameId;
		this.roleId = roleId;
		this.updateLocal = updateLocal;
		// A myRole of 0 or less falls back to the current role's id; if there is no current role,
		// myRoleId is left out.
		if (myRole > 0) {
		    params.put("myRoleId", myRole);
        } else {
            Role currentRole = AccountMgr.getInstance().getCurrentRole();
            if (currentRole != null) {
                params.put("myRoleId", currentRole.f_roleId);
            }
        }
        // apiVersion is sent only from 2 up, so 0 or 1 leaves the key out.
        if (apiVersion >= 2) {
			params.put("apiVersion", apiVersion);
		}
        if (userId > 0) {
            params.put("friendUserId", userId);
        }
        // roleAreaId is always sent, as 0 when the caller gave none.
        params.put("roleAreaId", roleAreaId);
	}

	public void setNotifyIconUpdate(boolean b) {
		this.notifyIconUpdate = b;
	}

	@Override
	protected String getCommandPath() {
		return "/game/rolecard";
	}

	@Override
	protected Map<String, Object> getRequestParams() {
		return params;
	}

	@Override
	protected int onResult(int cmd, int subCmd, String message, JSONObject data) {
		// Nothing is stored unless updateLocal is on and the reply succeeded with data.
		if (updateLocal && cmd == 0 && subCmd == 0 && data != null) {
			//保存到数据库
			RoleCard roleCard = new RoleCard();
			roleCard.f_roleId = roleId;
			roleCard.f_gameId = gameId;
			// The card keeps the full reply JSON, not just its data object.
			roleCard.f_jsonData = data.toString();

			RoleCardStorage.getInstance().addOrUpdate(roleCard);
			Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
			if (role != null) {
				try {
					// A reply without a data object throws here and is caught, so the card is
					// still saved but the role icon is not updated.
					String roleIcon = data.getJSONObject("data").optString("roleIcon");
					role.f_roleIcon = roleIcon;
					// With notifyIconUpdate set, the role is saved through the two-argument
					// overload and the reply JSON is posted as ON_COMMON_ROLE_ICON_UPDATE;
					// otherwise the one-argument save is used.
					if (notifyIconUpdate) {
						RoleStorage.getInstance().addOrUpdate(role, false);
						EventManager.getInstance().post(EventId.ON_COMMON_ROLE_ICON_UPDATE, data.toString());
					} else {
						RoleStorage.getInstance().addOrUpdate(role);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}
}
