/*
 * Asks the server to make one role the main role of a game. On success it moves the main-role and
 * main-account flags in the local role cache, stores the changed roles, reports the account switch
 * and starts a follow-up sync for the game. A failed call changes nothing locally.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SetMainRole extends BaseNetScene
{
	private int gameId;
	private long roleId;
	private String userId;
	private Map<String, Object> params;

	
	/**
	 * The request carries the platform account's userId and token. The userId argument is kept
	 * only to find the new main role and account locally.
	 */
	public SetMainRole(int gameId, long roleId, String userId)
	{
		AccountMgr.PlatformAccountInfo platAccount = AccountMgr.getInstance().getPlatformAccountInfo();
		params = new HashMap<String, Object>();
		params.put("userId", platAccount.userId);
		params.put("token", platAccount.token);
		params.put("gameId", gameId);
		params.put("roleId", roleId);
		this.gameId = gameId;
		this.roleId = roleId;
		this.userId = userId;
	}
	
	@Override
	protected String getCommandPath() 
	{
		return "/game/setmainrole";
	}

	@Override
	protected Map<String, Object> getRequestParams() 
	{
		return params;
	}
	
	@Override
	protected int onResult(int retCode, int resultCode, String resultMsg,
			JSONObject param) 
	{
		if (retCode == 0 && resultCode == 0)
		{
			List<Role> accountlList = RoleManager.getInstance().getRolesByGameId(gameId);
			Role oldMain = null;
			Iterator<Role> iterator = accountlList.iterator();
			// If several roles carry the flag, oldMain ends as the last one found and only that
			// one is cleared.
			while (iterator.hasNext())
			{
				Role role = iterator.next();
				if (role.f_isMainRole)
				{
					oldMain = role;
				}
			}
			if (oldMain != null)
			{
				oldMain.f_isMainRole = false;
			}
			
			Role oldMainAcount = RoleManager.getInstance().getMainAccountByGameId(gameId);
			if (oldMainAcount != null)
			{
				oldMainAcount.f_main = false;
			}
			
			// Old flags are cleared before new ones are set. So when the same role object is both
			// old and new, it ends flagged true rather than false.
			Role newMain = null;
			Iterator<Role> iterator2 = accountlList.iterator();
			while (iterator2.hasNext())
			{
				Role role = iterator2.next();
				// A role matches only if uin, roleId and gameId all agree. With no match, no role
				// is flagged as main, though the account flag can still move.
				if (TextUtils.equals(role.f_uin, userId) && role.f_roleId == roleId && role.f_gameId == gameId)
				{
					newMain = role;
				}
			}
			if (newMain != null)
			{
				newMain.f_isMainRole = true;
			}
			
			Role newMainAccount = null;
			List<Role> list = RoleManager.getInstance().getAccountsByGameId(gameId);
			for (Role role: list)
			{
				if (TextUtils.equals(role.f_uin, userId))
				{
					newMainAccount = role;
				}
			}
			if (newMainAccount != null)
			{
				newMainAccount.f_main = true;
			}
			
			// Only roles whose flags were touched are saved. The same object appears twice when it
			// is both the old and the new main.
			List<Role> updateRoleList = new ArrayList<Role>();
			if (oldMain != null)
			{
				updateRoleList.add(oldMain);
			}
			if (oldMainAcount != null)
			{
				updateRoleList.add(oldMainAcount);
			}
			if (newMain != null)
			{
				updateRoleList.add(newMain);
			}
			if (newMainAccount != null)
			{
				updateRoleList.add(newMainAccount);
			}

			// 更换用户信息上报
			GameStatReporter.reportRoleUinChange20417(oldMainAcount, newMainAccount);
			RoleStorage.getInstance().updateList(updateRoleList);
			
			GameItem game = GameStorage.getInstance().getItemByGameId(gameId);
			if (game != null)
			{
				// A game with f_chat gets a ChatRoleSyncScene; otherwise a game with f_role gets a
				// RoleListScene. A game with neither flag, or one not in GameStorage, gets no
				// follow-up.
				if (game.f_chat)
				{
					ChatRoleSyncScene scene = new ChatRoleSyncScene(game.f_gameId, false, false);
					SceneCenter.getInstance().send(scene);
				}
				else if (game.f_role)
				{
					RoleListScene scene = new RoleListScene(game.f_gameId, game.f_gameName);
					SceneCenter.getInstance().send(scene);
				}
			}
		}
		return 0;
	}

}
