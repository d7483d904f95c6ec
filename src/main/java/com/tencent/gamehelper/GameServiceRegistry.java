/*
 * Registers the login-session and bound-role services with the service center. It also installs
 * the handler the role-binding screen calls when its entry is tapped. This class answers the
 * session service itself, while both bound-role names go to the BoundRoleService singleton.
 */
package com.tencent.gamehelper;

import android.app.Activity;
import android.content.Context;

import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.ui.personhomepage.view.pubgview.RoleBindActivity;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.wegame.common.servicecenter.ServiceCenter;
import com.tencent.wegame.common.servicecenter.ServiceModule;
import com.tencent.wegame.common.servicecenter.ServiceProvider;
import com.tencent.wegame.common.servicecenter.ServiceReturn;

import java.util.HashMap;
import java.util.Map;

/**
 * 业务能力注册
 */
public class GameServiceRegistry implements ServiceModule, ServiceProvider {

    @Override
    public void onRegister(Context context, ServiceCenter serviceCenter) {
        // 提供当前登录账号
        serviceCenter.register("service_login_get_session", this);

        // 绑定角色相关协议
        serviceCenter.register("service_app_bind_role_locally", BoundRoleService.getInstance());

        //获取当前绑定角色的服务
        serviceCenter.register("service_app_get_bound_role", BoundRoleService.getInstance());

        // The listener is a static field, so it applies process-wide once onRegister has run. It
        // opens a web view with a URL and a proxy flag from the global package's GlobalPrefs,
        // which is a different class from the GlobalPrefs that BoundRoleService writes to.
        RoleBindActivity.steamEntryListener = new RoleBindActivity.SteamEntryListener() {
            @Override
            public void onEntryClick(Activity activity) {
                String url = GlobalPrefs.getInstance().getString2("STEAM_BIND_URL");
                boolean useProxy = GlobalPrefs.getInstance().getBooleanOrDefault("STEAM_BING_USEPROXY", false);;
                WebViewActivity.startWebView(activity, url,useProxy);
            }
        };
    }

    @ServiceReturn(name = "service_login_get_session")
    public Object getLoginSession(Map<String, Object> params) {
        Map<String, Object> out = new HashMap<>();
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        out.put("param_user_id", account.userId);
        out.put("param_server_token", account.token);
        return out;
    }

}
