package com.tencent.gamehelper.manager;

import android.text.TextUtils;

import com.tencent.common.threadutil.MtaHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.wegame.common.analytics.StatReporter;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in platform account, the game selected now and the role the user acts as in it.
 * The selected game id and, per game, the selected role id are kept in the user's config, so
 * they survive a restart.
 */
public class AccountMgr {

    public static final String KEY_CURRENT_GAME_ID = "key_current_selected_game_id";
    public static final String KEY_CURRENT_ROLE_ID = "key_current_selected_roleid_";

    /** The account the user signed in to the helper with. */
    public static class PlatformAccountInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public boolean isLogin;
        public String token;
        public String uin;
        public String userId;
        public String nickName;
        public int loginType;
    }

    private static volatile AccountMgr sInstance;

    private PlatformAccountInfo mPlatformAccountInfo = new PlatformAccountInfo();
    private int mCurrentGameId;
    private Role mCurrentRole;

    private AccountMgr() {
        EventManager.getInstance().register(EventId.ON_PLATFORM_ACCOUNT_LOGIN, new EventListener() {
            @Override
            public void eventProc(EventId id, Object data) {
                initGameAndRole();
            }
        });
    }

    /**
     * After a sign-in: the game stored as current, or else the first selected one, becomes the
     * current game. With no selected game stored for this user, ON_INIT_GAME_AND_ROLE_FAILS lets
     * the welcome screen fetch the games and roles from the server.
     */
    private void initGameAndRole() {
        List<GameItem> games = GameManager.getInstance().getSelectedGameListByOrder();
        if (games == null || games.isEmpty()) {
            EventManager.getInstance().post(EventId.ON_INIT_GAME_AND_ROLE_FAILS, null);
            return;
        }
        GameItem game = games.get(0);
        for (GameItem item : games) {
            if (item.f_gameId == UserConfigManager.getInstance().getInt(KEY_CURRENT_GAME_ID)) {
                game = item;
            }
        }
        setCurrentGame(game.f_gameId, false);
        EventManager.getInstance().post(EventId.ON_INIT_GAME_AND_ROLE_SUCCESS, null);
    }

    public static AccountMgr getInstance() {
        if (sInstance == null) {
            synchronized (AccountMgr.class) {
                if (sInstance == null) {
                    sInstance = new AccountMgr();
                }
            }
        }
        return sInstance;
    }

    /** Makes this account the signed-in one and opens its database. */
    public synchronized void setPlatformAccountInfo(PlatformAccountInfo info) {
        mPlatformAccountInfo = info != null ? info : new PlatformAccountInfo();
        MtaHelper.setUin(mPlatformAccountInfo.uin);
        StatReporter.setAccount(mPlatformAccountInfo.uin);
        mCurrentGameId = 0;
        mCurrentRole = null;
        StorageManager.getInstance().initManual(mPlatformAccountInfo.userId);
    }

    public synchronized PlatformAccountInfo getPlatformAccountInfo() {
        return mPlatformAccountInfo;
    }

    /** The signed-in user's id, 0 when nobody is signed in or the id is not a number. */
    public long getMyselfUserId() {
        String userId = getPlatformAccountInfo().userId;
        if (TextUtils.isEmpty(userId)) {
            return 0;
        }
        try {
            return Long.parseLong(userId.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public synchronized int getCurrentGameId() {
        if (mCurrentGameId == 0) {
            mCurrentGameId = UserConfigManager.getInstance().getInt(KEY_CURRENT_GAME_ID);
        }
        return mCurrentGameId;
    }

    public GameItem getCurrentGameInfo() {
        int gameId = getCurrentGameId();
        return gameId == 0 ? null : GameManager.getInstance().getGameItemById(gameId);
    }

    /**
     * Selects the game. The role selected for it before, or else its main role, becomes the
     * current role. When active, ON_GAME_SELECT_CHANGED is posted with the old and new game, and
     * that role is then selected as setCurrentRole does.
     */
    public void setCurrentGame(int gameId, boolean active) {
        GameItem oldGame;
        synchronized (this) {
            oldGame = getCurrentGameInfo();
            mCurrentGameId = gameId;
            mCurrentRole = null;
            UserConfigManager.getInstance().putInt(KEY_CURRENT_GAME_ID, gameId);
        }
        if (active) {
            EventManager.getInstance().post(EventId.ON_GAME_SELECT_CHANGED, new GameItem[]{oldGame, getCurrentGameInfo()});
            setCurrentRole(getCurrentRole());
        }
    }

    /**
     * The role the user acts as in the current game: the one selected last for this game if it is
     * still stored, else the game's main role; null when the game has no role.
     */
    public synchronized Role getCurrentRole() {
        int gameId = getCurrentGameId();
        if (mCurrentRole != null && mCurrentRole.f_gameId == gameId) {
            return mCurrentRole;
        }
        Role role = null;
        long roleId = UserConfigManager.getInstance().getLong(KEY_CURRENT_ROLE_ID + gameId);
        if (roleId != 0) {
            role = RoleManager.getInstance().getRoleByRoleId(roleId);
            if (role != null && role.f_gameId != gameId) {
                role = null;
            }
        }
        if (role == null) {
            role = RoleManager.getInstance().getMainRoleByGameId(gameId);
        }
        mCurrentRole = role;
        return role;
    }

    public long getCurrentRoleId() {
        Role role = getCurrentRole();
        return role != null ? role.f_roleId : 0;
    }

    public void setCurrentRole(Role role) {
        setCurrentRole(role, true);
    }

    /** Selects the role for its game; with notify, ON_ACCOUNT_SWITCH is posted with the role. */
    public void setCurrentRole(Role role, boolean notify) {
        if (role == null) {
            return;
        }
        synchronized (this) {
            mCurrentRole = role;
            UserConfigManager.getInstance().putLong(KEY_CURRENT_ROLE_ID + role.f_gameId, role.f_roleId);
        }
        if (notify) {
            EventManager.getInstance().post(EventId.ON_ACCOUNT_SWITCH, role);
        }
    }
}
