package com.tencent.gamehelper.ui.personhomepage.model;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.AddBlacklistScene;
import com.tencent.gamehelper.netscene.AddFriendScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.DelFriendScene;
import com.tencent.gamehelper.netscene.FriendSettingScene;
import com.tencent.gamehelper.netscene.LastMomentScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.RemoveBlacklistScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SendProposeFriendScene;
import com.tencent.gamehelper.netscene.UserInfoScene;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePagePresenter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home page's requests: each sends one scene and hands its answer to the presenter's
 * onSceneResult under the HomePageScene it belongs to, with the scene's extra as the object.
 */
public class HomePageModel {

    public enum HomePageScene {
        GAME_ALL_ROLE_LIST,
        USER_INFO,
        ADD_FRIEND,
        DEL_BLACLLIST,
        USER_STRANGER,
        LAST_MOMENT,
        TWO_DIMENSION,
        LAST_FEED,
        ADD_GAME_FRIEND,
        ADD_BLACKLIST,
        DEL_FRIEND
    }

    private final HomePagePresenter presenter;
    /** Bumped by reset(): answers to requests sent before it are dropped. */
    private int generation;

    public HomePageModel(HomePagePresenter presenter) {
        this.presenter = presenter;
    }

    public void reset() {
        generation++;
    }

    private void send(BaseNetScene scene, final HomePageScene kind, Object extra) {
        final int sentIn = generation;
        scene.setExtra(extra);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int result, int code, String msg, JSONObject response, Object object) {
                if (sentIn == generation) {
                    presenter.onSceneResult(result, code, msg, response, object, kind);
                }
            }
        });
        SceneCenter.getInstance().send(scene);
    }

    private static int currentGameId() {
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        return game != null ? game.f_gameId : 0;
    }

    private static long currentRoleId() {
        Role role = AccountMgr.getInstance().getCurrentRole();
        return role != null ? role.f_roleId : 0;
    }

    public void loadUserInfo(long userId) {
        send(new UserInfoScene(userId), HomePageScene.USER_INFO, userId);
    }

    /** Every game's roles of the user, answered as {"data": {gameId: [role, ...]}}. */
    public void loadAllGameRoles(long userId) {
        send(new UserRolesScene(userId, 0), HomePageScene.GAME_ALL_ROLE_LIST, userId);
    }

    public void loadGameRoles(int gameId, long userId, int pageType) {
        send(new UserRolesScene(userId, gameId), HomePageScene.GAME_ALL_ROLE_LIST, pageType);
    }

    public void loadGameFriends(int gameId, long userId, int pageType) {
        send(new LastMomentScene(gameId, userId, pageType), HomePageScene.LAST_MOMENT, pageType);
    }

    /** True when there is no choice of game left: at most one game is selected. */
    public boolean checkGameList(List<Integer> gameIds) {
        return gameIds == null || gameIds.size() <= 1;
    }

    public void addFriend(long userId, long roleId, long token) {
        send(new AddFriendScene(String.valueOf(userId), roleId), HomePageScene.ADD_FRIEND, token > 0);
    }

    public void removeFriend(long userId) {
        send(new DelFriendScene(currentGameId(), currentRoleId(), userId), HomePageScene.DEL_FRIEND, userId);
    }

    /** The menu's blacklist passes the viewed user and the viewer. */
    public void blockUser(long userId, long viewerId) {
        send(new AddBlacklistScene(userId), HomePageScene.ADD_BLACKLIST, viewerId);
    }

    public void unblockUser(long userId) {
        send(new RemoveBlacklistScene(userId), HomePageScene.DEL_BLACLLIST, userId);
    }

    /** Proposes game friendship to the role; the caller's own callback also hears the answer. */
    public void addFriendRequest(long roleId, final NetSceneCallback callback) {
        SendProposeFriendScene scene = new SendProposeFriendScene(currentGameId(), currentRoleId(), roleId, 1);
        final int sentIn = generation;
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int result, int code, String msg, JSONObject response, Object object) {
                if (callback != null) {
                    callback.onNetEnd(result, code, msg, response, object);
                }
                if (sentIn == generation) {
                    presenter.onSceneResult(result, code, msg, response, object, HomePageScene.ADD_GAME_FRIEND);
                }
            }
        });
        SceneCenter.getInstance().send(scene);
    }

    /** Asks again how the viewer stands to the page owner; the answer carries the page state. */
    public void refreshRelation(int gameId, HomePageState state) {
        send(new FriendSettingScene(String.valueOf(state.lastUpdateTime)), HomePageScene.USER_STRANGER, state);
    }

    /**
     * The roles a user has bound, by game ("/user/roles"): one game when gameId is positive,
     * else all of them.
     */
    static class UserRolesScene extends BaseNetScene {
        private final Map<String, Object> params = new HashMap<>();

        UserRolesScene(long userId, int gameId) {
            params.put("friendUserId", userId);
            if (gameId > 0) {
                params.put("gameId", gameId);
            }
        }

        @Override
        protected String getCommandPath() {
            return "/user/roles";
        }

        @Override
        protected Map<String, Object> getRequestParams() {
            return params;
        }

        @Override
        protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
            return 0;
        }
    }
}
