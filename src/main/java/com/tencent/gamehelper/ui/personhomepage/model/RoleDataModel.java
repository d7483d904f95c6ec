package com.tencent.gamehelper.ui.personhomepage.model;

import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.GetRoleCardScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePageRolePresenter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The role data behind a home page: the roles stored for a game, the order the user last left
 * them in, and the role card requests, whose answers go to the presenter (onRoleCardLoaded, with
 * the role id as extra, then updateRoleList).
 */
public class RoleDataModel {

    static final int API_VERSION = 4;
    /** The last saved order of role ids, by game. */
    private static final Map<Integer, List<Long>> savedOrder = new HashMap<>();

    private final HomePageRolePresenter presenter;

    public RoleDataModel(HomePageRolePresenter presenter) {
        this.presenter = presenter;
    }

    /** The signed-in account's roles of the game, as a list the caller may reorder. */
    public List<Role> queryRoles(int gameId) {
        // as the page's role models, which the presenters cast the roles to
        List<Role> models = new ArrayList<>();
        List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameId);
        for (int i = 0; roles != null && i < roles.size(); i++) {
            models.add(com.tencent.gamehelper.model.RoleModel.getRoleModelFromRole(roles.get(i)));
        }
        return models;
    }

    /** Remembers the order of the game's roles. */
    public void saveRoles(List<Role> roles, int gameId, int curIndex) {
        List<Long> ids = new ArrayList<>();
        for (Role role : roles) {
            ids.add(role.f_roleId);
        }
        synchronized (savedOrder) {
            savedOrder.put(gameId, ids);
        }
    }

    /**
     * The roles in the saved order; roles not in it follow in their own order. Without a saved
     * order the list is returned as it is.
     */
    public List<Role> reorderRoles(List<Role> roles, int gameId, int curIndex) {
        List<Long> ids;
        synchronized (savedOrder) {
            ids = savedOrder.get(gameId);
        }
        if (ids == null || roles == null) {
            return roles;
        }
        List<Role> sorted = new ArrayList<>();
        for (Long id : ids) {
            for (Role role : roles) {
                if (role.f_roleId == id && !sorted.contains(role)) {
                    sorted.add(role);
                }
            }
        }
        for (Role role : roles) {
            if (!sorted.contains(role)) {
                sorted.add(role);
            }
        }
        return sorted;
    }

    /** The current role's card, seen by the signed-in role. */
    public void saveRoleCardsWithFlag(List<Role> roles, int gameId, long myRoleId, int apiVersion, int curIndex) {
        Role role = roleAt(roles, curIndex);
        if (role != null) {
            send(new GetRoleCardScene(gameId, role.f_roleId, myRoleId, apiVersion), roles, role.f_roleId);
        }
    }

    /** The current role's card, seen by another user. */
    public void saveRoleCards(List<Role> roles, int gameId, long viewerId, int curIndex) {
        Role role = roleAt(roles, curIndex);
        if (role != null) {
            send(new GetRoleCardScene(gameId, role.f_roleId, 0, API_VERSION, viewerId, false), roles, role.f_roleId);
        }
    }

    /** The card of another user's role. */
    public void requestRoleCards(int gameId, long myRoleId, long roleId, long ownerId) {
        send(new GetRoleCardScene(gameId, roleId, myRoleId, API_VERSION, 0, ownerId, false), null, roleId);
    }

    public void fetchRoleCard(long roleId, int gameId, boolean updateLocal) {
        send(new GetRoleCardScene(gameId, roleId, API_VERSION, updateLocal), null, roleId);
    }

    private static Role roleAt(List<Role> roles, int index) {
        return roles != null && index >= 0 && index < roles.size() ? roles.get(index) : null;
    }

    private void send(GetRoleCardScene scene, final List<Role> roles, final long roleId) {
        scene.setExtra(roleId);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int result, int code, String msg, JSONObject response, Object extra) {
                presenter.onRoleCardLoaded(result, code, msg, response, roleId);
                if (roles != null) {
                    presenter.updateRoleList(roles, roleId);
                }
            }
        });
        SceneCenter.getInstance().send(scene);
    }
}
