/*
 * Answers the game-profile service by building a GameProfile for the current user on the
 * background executor and passing it to the callback under "parame_user_profile". It takes the
 * current role and platform account from AccountMgr and the locally bound role from the
 * "service_app_get_bound_role" service, then picks role fields by a fixed order of preference.
 * With a non-null callback it reports SUCCESS; with a null callback nothing is built or sent.
 */
package com.tencent.gamehelper;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;
import com.tencent.wegame.common.servicecenter.ServiceAction;
import com.tencent.wegame.common.servicecenter.ServiceCallback;
import com.tencent.wegame.common.servicecenter.ServiceCenter;
import com.tencent.wegame.common.servicecenter.ServiceModule;
import com.tencent.wegame.common.servicecenter.ServiceProvider;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.wegame.game_data.GameProfile;

import java.util.HashMap;
import java.util.Map;

public class GameProfileProvider implements ServiceModule, ServiceProvider {

    @Override
    public void onRegister(Context context, ServiceCenter serviceCenter) {
        serviceCenter.register("service_login_get_game_profile", this);
    }

    @ServiceAction(name = "service_login_get_game_profile")
    public void ServiceGetGameProfile(Map<String, Object> params, final ServiceCallback callback) {
        // Role and account are read on the calling thread before posting, so the profile reflects
        // the state at the time of the call even if it changes before the task runs.
        final Role role = AccountMgr.getInstance().getCurrentRole();
        final AccountMgr.PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    GameProfile profile = new GameProfile();
                    profile.setUserId(accountInfo.userId + "");
                    Map<String, Object> out = new HashMap<>();
                    HashMap<String, Object> boundRole;
                    HashMap<String, Object> req = new HashMap<>();
                    req.put("param_user_id", accountInfo.userId);
                    // The synchronous call returns an empty map when no role is bound or the user
                    // id is empty, so the four reads below then give null.
                    boundRole = (HashMap<String, Object>) ServiceCenter.getInstance().invokeSync("service_app_get_bound_role", req);
                    String helperId = (String) boundRole.get("PARAM_KEY_ROLE_HELPER_ID");
                    String roleName = (String) boundRole.get("param_key_role_name");
                    String roleUrl = (String) boundRole.get("param_key_role_url");
                    String originalRoleId = (String) boundRole.get("param_key_role_id");
                    // Order of preference: a current role with account type 3 wins; otherwise the
                    // locally bound role if it has a helper id; otherwise any current role;
                    // otherwise only the role id from AccountMgr is set. The uin is set only in
                    // the first case.
                    if (role != null && role.f_accountType == 3) {
                        profile.setUin(role.f_uin);
                        profile.setRoleId("" + role.f_roleId);
                        profile.setRoleName(role.f_roleName);
                        profile.setOriginalRoleId(role.f_newOriginalRoleId);
                        profile.setRoleIcon(role.f_roleIcon);
                    } else if (!TextUtils.isEmpty(helperId)) {
                        profile.setRoleId(helperId);
                        profile.setRoleName(roleName);
                        profile.setRoleIcon(roleUrl);
                        profile.setOriginalRoleId(originalRoleId);
                    }else if(null != role) {
                        profile.setRoleId(String.valueOf(role.f_roleId));
                        profile.setRoleName(role.f_roleName);
                        profile.setRoleIcon(role.f_roleIcon);
                        profile.setOriginalRoleId(role.f_newOriginalRoleId);
                    }else{
                        profile.setRoleId(""+AccountMgr.getInstance().getCurrentRoleId());
                    }
                    out.put("parame_user_profile", profile);
                    callback.onServiceResult(ServiceCallback.ServiceState.SUCCESS, out);
                }
            }
        });

    }

}
