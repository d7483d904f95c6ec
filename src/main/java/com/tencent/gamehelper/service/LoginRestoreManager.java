/*
 * Rebuilds a logged-in session from values saved in GlobalPrefs, without asking the user to sign
 * in again. restoreLogin checks the saved credentials with isLoginValid and installs them as the
 * current platform account. It then sends a login request and picks the current game and role
 * locally, without waiting for the reply. Only the long connection start waits for a successful
 * reply; per-user storage, game and role choice, and optional push setup happen at once on the
 * calling thread. One shared instance is created lazily under a class lock.
 */
package com.tencent.gamehelper.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.AccountLoginNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.im.IMClient;

import java.util.List;

import org.json.JSONObject;

public class LoginRestoreManager {

    private static LoginRestoreManager instance = null;

    private LoginRestoreManager() {

    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public final static synchronized LoginRestoreManager getInstance() {
        if (instance == null) {
            instance = new LoginRestoreManager();
        }
        return instance;
    }

    /**
     * Returns false when the saved login state is incomplete or no selected game is found, and
     * true otherwise. A true result means only that the login request was sent and local state was
     * set; the server's answer reaches the caller later through listener, which may be null. With
     * initPush set, IM and push services are also registered again.
     */
    public boolean restoreLogin(final NetSceneCallback listener, boolean initPush) {
        if (!isLoginValid()) {
            TLog.i("RegistPushManager", "login state not valid");
            return false;
        }

        String token = GlobalPrefs.getInstance().getString2("token");
        String userId = GlobalPrefs.getInstance().getString2("user_id");
        String account = GlobalPrefs.getInstance().getString2("account_name");
        // The saved login type chooses how the request is built: 2 sends the stored WX_AUTH_CODE,
        // while 1 and any other value use the plain constructor.
        int loginType = GlobalPrefs.getInstance().getInt2("g_last_login_account_type");
        AccountMgr.PlatformAccountInfo paInfo = new AccountMgr.PlatformAccountInfo();
        paInfo.isLogin = true;
        paInfo.token = token;
        paInfo.uin = account;
        paInfo.userId = userId;
        paInfo.nickName = GlobalPrefs.getInstance().getString2("nickname");
        paInfo.loginType = loginType;
        // Installed before the rest of the method so later steps, such as the push setup that
        // reads userId through AccountMgr, see the restored account.
        AccountMgr.getInstance().setPlatformAccountInfo(paInfo);
        String code;
        AccountLoginNetScene scene;
        switch (loginType) {
            case 1:
                scene = new AccountLoginNetScene(false, false);
                break;
            case 2:
                code = GlobalPrefs.getInstance().getString2("WX_AUTH_CODE");
                scene = new AccountLoginNetScene(code, false, false);
                break;
            default:
                scene = new AccountLoginNetScene(false, false);
        }
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseData, Object userData) {
                // On a failed login the long connection is not started; the caller's listener
                // still receives the failure result.
                if (flag != 0 || errCode != 0) {
                    if (listener != null) {
                        listener.onNetEnd(flag, errCode, errMsg, responseData, userData);
                    }
                    return;
                }
                // Reached only when both flag and errCode are 0; the caller then receives a
                // success result with 0 for both.
                ClientLongConnectionService.start(GameInitializer.getInstance().getContext());
                if (listener != null) {
                    listener.onNetEnd(0, 0, errMsg, responseData, userData);
                }
            }
        });
        // Nothing below depends on the login reply, so storage, game and role setup run whatever
        // that reply turns out to be.
        SceneCenter.getInstance().send(scene);
        // Opens storage for the restored user before the game and role lookups below read from it.
        StorageManager.getInstance().initManual(userId);

        // Prefers the game saved as current and falls back to the first game in the user's
        // selected order. The chosen game must still have f_isSelected set; otherwise the method
        // returns false, although the login has already been sent and storage opened.
        int curGameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
        GameItem game = GameStorage.getInstance().getItemByGameId(curGameId);
        if(game == null){
            List<GameItem> gameList = GameManager.getInstance().getSelectedGameListByOrder();
            if(gameList!=null && gameList.size() >0){
                game = gameList.get(0);
            }
        }
        if(game != null && game.f_isSelected) {
            AccountMgr.getInstance().setCurrentGame(game.f_gameId, false);
        }else{
            return false;
        }

        // Stays null for a game without chat, or when no role can receive messages; setCurrentRole
        // then receives null.
        Role curRole = null;
        if (game.f_chat) {
            final long curRoleDBId = UserConfigManager.getInstance().getLong("key_current_selected_roleid_" + game.f_gameId);
            List<Role> list = RoleManager.getInstance().getRolesByGameId(game.f_gameId);
            if (list != null && list.size() > 0) {
                // This loop has no break, so if several receiving roles share the saved id, the
                // last one wins.
                for (Role role : list) {
                    if (role.f_roleId == curRoleDBId && role.f_receive == 1) {
                        curRole = role;
                    }
                }
                // Example: for roles [A receiving, B main receiving, C main not receiving] the
                // result is B; if no receiving main role exists, A, the first receiving role, is
                // kept.
                if (curRole == null) {
                    //缓存中没有时，先选第一个可接收消息的角色
                    for (Role role : list) {
                        if (role.f_receive == 1) {
                            curRole = role;
                            break;
                        }
                    }
                    //再选列表中最后一个可接收消息的主角色
                    for (Role role : list) {
                        if (role.f_isMainRole && role.f_receive == 1) {
                            curRole = role;
                        }
                    }
                }
            }
        }

        AccountMgr.getInstance().setCurrentRole(curRole, false);

        // Sends the unregister broadcast and registers IM first, then binds XG push to the
        // restored userId and registers Mi push.
        if (initPush) {
            Context context = GameInitializer.getInstance().getContext();
            unregisterNotify();
            GameInitializer.getInstance().initXGPush(context, AccountMgr.getInstance().getPlatformAccountInfo().userId);
            GameInitializer.getInstance().registerMiPush();
        }
        return true;
    }


    /**
     * Sends the ACTION_UNREGISTER_NOTIFY broadcast on the app context, then registers the IM
     * client on the same context.
     */
    private void unregisterNotify(){
        Context context = GameInitializer.getInstance().getContext();
        Intent intent = new Intent("ACTION_UNREGISTER_NOTIFY");
        context.sendBroadcast(intent);
        IMClient.getInstance().registerIM(context);
    }

    /**
     * Valid only when token, user id and account name are all non-empty and no failure flag is set
     * for the account. The saved login type must also have its credential: type 1 needs a stored
     * ticket of kind 64 for the account, and type 2 needs the WX_AUTH_CODE key to exist. Any other
     * login type is invalid.
     */
    private boolean isLoginValid() {
        String token = GlobalPrefs.getInstance().getString2("token");
        String userId = GlobalPrefs.getInstance().getString2("user_id");
        String account = GlobalPrefs.getInstance().getString2("account_name");
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(account)) {
            return false;
        }

        // The flag is keyed by account name, so a failure recorded for one account does not block
        // another.
        if (GlobalPrefs.getInstance().getBooleanOrDefault("LOGIN_STATE_FAILURE_" + GlobalPrefs.getInstance()
                .getString2("account_name"), false)) {
            return false;
        }
        int loginType = GlobalPrefs.getInstance().getInt2("g_last_login_account_type");
        switch (loginType) {
            case 1:
                if (GlobalPrefs.getInstance().getTicket(account, 64) == null) {
                    return false;
                }
                break;
            case 2:
                if (!GlobalPrefs.getInstance().contains2("WX_AUTH_CODE")) {
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }
}
