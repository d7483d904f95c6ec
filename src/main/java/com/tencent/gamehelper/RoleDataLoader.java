package com.tencent.gamehelper;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.ChatRoleSyncScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.RoleListScene;
import com.tencent.gamehelper.netscene.SceneCenter;

/**
 * Reloads the user's role data from the server: the accounts bound to the user, then the roles
 * of a game (the current one when none is given): its chat roles for a chat game, else its game
 * roles. The callbacks, when given, hear each step with the extra object.
 */
public class RoleDataLoader {
    public static void reload(String userId, GameItem game, NetSceneCallback accountsCallback, NetSceneCallback rolesCallback, Object extra) {
        RoleListScene accounts = new RoleListScene();
        accounts.setListener(accountsCallback);
        accounts.setExtra(extra);
        SceneCenter.getInstance().send(accounts);
        GameItem target = game != null ? game : AccountMgr.getInstance().getCurrentGameInfo();
        if (target == null) {
            return;
        }
        if (target.f_chat) {
            ChatRoleSyncScene roles = new ChatRoleSyncScene(target.f_gameId, false, true);
            roles.setListener(rolesCallback);
            roles.setExtra(extra);
            SceneCenter.getInstance().send(roles);
        } else if (target.f_role) {
            RoleListScene roles = new RoleListScene(target.f_gameId, target.f_gameName);
            roles.setListener(rolesCallback);
            roles.setExtra(extra);
            SceneCenter.getInstance().send(roles);
        }
    }
}
