/*
 * Binds a game role to the logged-in user and reads that binding back. onBindRoleLocally first
 * asks the session service for the user id, then searches the server for the role name, and on a
 * hit saves the first match with saveBoundRole and reports it with reportBoundRole. saveBoundRole
 * writes preference keys that onGetBoundRole reads back, each suffixed with the user id so every
 * user keeps separate entries. GameServiceRegistry routes both service names to the single shared
 * instance.
 */
package com.tencent.gamehelper;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SearchResultByTypeScene;
import com.tencent.gamehelper.netscene.SetPubgTmpRole;
import com.tencent.wegame.common.config.GlobalPrefs;
import com.tencent.wegame.common.servicecenter.ServiceAction;
import com.tencent.wegame.common.servicecenter.ServiceCallback;
import com.tencent.wegame.common.servicecenter.ServiceCenter;
import com.tencent.wegame.common.servicecenter.ServiceProvider;
import com.tencent.wegame.common.servicecenter.ServiceReturn;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoundRoleService implements ServiceProvider {

    private static final String logTag = BoundRoleService.class.getSimpleName();

    private static class InstanceHolder{
        /**
         * The holder class is loaded only on the first getInstance call, so the singleton is
         * created lazily and JVM class initialization creates it exactly once.
         */
        private static final BoundRoleService INSTANCE = new BoundRoleService();
    }

    static public BoundRoleService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @ServiceAction(name = "service_app_bind_role_locally")
    public void onBindRoleLocally(Map<String, Object> param, ServiceCallback callback) {
       // The role name comes from the caller's param map; a missing key gives null, which is
       // handed on to the search scene.
       final String roleName = (String) param.get("param_key_role_name");
       ServiceCenter.getInstance().invoke("service_login_get_session", null, new ServiceCallback() {
           @Override
           public void onServiceResult(ServiceState result, Object data) {
               // On a failed or empty session an error is logged and the caller's callback gets
               // FAIL.
               if (result == ServiceState.SUCCESS && data != null) {
                   Map<String, Object> session = (Map<String, Object>) data;
                   // The session map comes from getLoginSession in GameServiceRegistry; the user
                   // id is captured here so the later network callback can key the saved role by
                   // it.
                   final String userId = (String) session.get("param_user_id");

                   SearchResultByTypeScene scene = new SearchResultByTypeScene(0,
                           "stranger", roleName);
                   scene.setListener(new NetSceneCallback() {
                       @Override
                       public void onNetEnd(final int flag, final int errCode, final String message, final JSONObject response, final Object data) {
                           // The result is handled on the background executor, so the preference
                           // writes and the caller's callback run there.
                           BackgroundExecutor.getInstance().post(new Runnable() {
                               @Override
                               public void run() {
                                   if (flag == 0 && errCode == 0) {
                                       TLog.d(logTag, "SearchGetResultByTypeScene rsp, data = " + response.toString());
                                       JSONObject json = response.optJSONObject("data");
                                       // A success response without a data object fails with the
                                       // server message; a data object with a missing or empty
                                       // list falls through to the FAIL at the end.
                                       if (json == null) {
                                           if (callback != null) callback.onServiceResult(ServiceState.FAIL, message);
                                           return;
                                       }
                                       JSONArray arr = json.optJSONArray("list");
                                       if (arr != null && arr.length() > 0) {
                                           // Only the first match is used, even when the search
                                           // returns several roles.
                                           JSONObject role = arr.optJSONObject(0);
                                           // optLong gives 0 when roleId is absent, so the stored
                                           // id becomes "0", which is not empty, and saveBoundRole
                                           // still marks a role as bound.
                                           long roleId = role.optLong("roleId");
                                           saveBoundRole(userId,""+roleId, role.optString("roleName"), role.optString("avatar"), role.optString("originalRoleId"));
                                           reportBoundRole(userId, roleId);
                                           if (callback != null) callback.onServiceResult(ServiceState.SUCCESS, "");
                                           return;
                                       }
                                   }
                                   if (callback != null) callback.onServiceResult(ServiceState.FAIL, message);
                               }});
                       }
                   });
                   SceneCenter.getInstance().send(scene);
               } else {
                   TLog.e(logTag, "onBindRoleLocally get sesion fail");
                   if (callback != null) callback.onServiceResult(ServiceState.FAIL, "get session fail");
               }
           }
       });

    }

    /**
     * Fire-and-forget report: the listener only logs on success, and a failure is neither retried
     * nor passed to anyone.
     */
    public static void reportBoundRole(String userId, long roleId) {
        SetPubgTmpRole scene = new SetPubgTmpRole(userId, roleId);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int flag, final int errCode, final String message, final JSONObject response, final Object data) {
                BackgroundExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (flag == 0 && errCode == 0) {
                            TLog.d(logTag, "SearchGetResultByTypeScene rsp, data = " + response.toString());
                        }
                    }});
            }
        });
        SceneCenter.getInstance().send(scene);
    }

    /**
     * An empty or null roleId clears the binding by storing the flag as false and removing the
     * four detail keys, so onGetBoundRole then returns an empty map. A non-empty roleId sets the
     * flag and overwrites all four values, even the empty ones.
     */
    public static void saveBoundRole(String userId, String roleId, String roleName, String roleUrl, String originalRoleId) {

        boolean hasRole = false;
        if (!TextUtils.isEmpty(roleId)) {
            hasRole = true;
        }
        GlobalPrefs.getInstance().putBoolean("HAS_ROLE_BOUND_LOCALLY_KEY_V2_" + userId, hasRole);
        if (hasRole) {
            GlobalPrefs.getInstance().putString("BOUND_ROLE_NAME_KEY_V2_" + userId, roleName);
            GlobalPrefs.getInstance().putString("BOUND_ROLE_STEAM_ID_KEY_V2_" + userId, originalRoleId);
            GlobalPrefs.getInstance().putString("BOUND_ROLE_URL_KEY_" + userId, roleUrl);
            GlobalPrefs.getInstance().putString("BOUND_ROLE_ID_KEY_V2_" + userId, roleId);
        } else {
            GlobalPrefs.getInstance().remove("BOUND_ROLE_NAME_KEY_V2_" + userId);
            GlobalPrefs.getInstance().remove("BOUND_ROLE_STEAM_ID_KEY_V2_" + userId);
            GlobalPrefs.getInstance().remove("BOUND_ROLE_URL_KEY_" + userId);
            GlobalPrefs.getInstance().remove("BOUND_ROLE_ID_KEY_V2_" + userId);
        }
    }

    //获取已经绑定的角色
    @ServiceReturn(name = "service_app_get_bound_role")
    public Object onGetBoundRole(Map<String, Object> params) {
        final String userId = (String) params.get("param_user_id");
        // A missing or empty user id gives an empty map rather than null, so callers can read keys
        // without checking the map for null.
        if (TextUtils.isEmpty(userId)) {
            return new HashMap<String, String>();
        }

        if (GlobalPrefs.getInstance().getBoolean("HAS_ROLE_BOUND_LOCALLY_KEY_V2_" + userId, false)) {
            return new HashMap<String, String>() {{
                // param_key_role_id returns the stored originalRoleId and PARAM_KEY_ROLE_HELPER_ID
                // returns the stored roleId; GameProfileProvider reads them with these meanings.
                put("param_key_role_id", GlobalPrefs.getInstance().getString("BOUND_ROLE_STEAM_ID_KEY_V2_" + userId));
                put("param_key_role_name", GlobalPrefs.getInstance().getString("BOUND_ROLE_NAME_KEY_V2_" + userId));
                put("param_key_role_url", GlobalPrefs.getInstance().getString("BOUND_ROLE_URL_KEY_" + userId));
                put("PARAM_KEY_ROLE_HELPER_ID", GlobalPrefs.getInstance().getString("BOUND_ROLE_ID_KEY_V2_" + userId));
            }};
        } else {
            return new HashMap<String, String>();
        }
    }

}
