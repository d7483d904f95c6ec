package com.tencent.gamehelper.ui.account;

import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;

/**
 * The signed-in account as the helper service's process knows it: that process has no sign-in
 * screen, so it takes the account that the app's process saved (user id, token, account name).
 */
public class AccountManager {
    private static AccountManager instance;

    private AccountManager() {
        AccountMgr.PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        if (info == null || info.userId == null || info.userId.isEmpty()) {
            GlobalPrefs prefs = GlobalPrefs.getInstance();
            String userId = prefs.getString2("user_id");
            if (userId != null && !userId.isEmpty()) {
                AccountMgr.PlatformAccountInfo saved = new AccountMgr.PlatformAccountInfo();
                saved.isLogin = true;
                saved.userId = userId;
                saved.token = prefs.getString2("token");
                saved.uin = prefs.getString2("account_name");
                saved.nickName = prefs.getString2("nickname");
                saved.loginType = prefs.getInt2("g_last_login_account_type");
                AccountMgr.getInstance().setPlatformAccountInfo(saved);
            }
        }
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }
}
