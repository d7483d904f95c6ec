package com.tencent.gamehelper.ui.login;

import android.text.TextUtils;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.utils.AccountLoginUtils;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;

/**
 * Holds the QQ sign-in helper that the whole app shares, the signature info that its ticket
 * requests fill in, and the cookie that the video proxy keeps.
 */
public class LoginManager {
    private static LoginManager instance;
    private static WtloginHelper.QuickLoginParam quickLoginParam;

    /** Filled by the ticket requests; its cookie domains are set when the manager is created. */
    public final WUserSigInfo userSigInfo;
    private WtloginHelper helper;
    private volatile String cookie;

    private LoginManager() {
        userSigInfo = new WUserSigInfo();
        AccountLoginUtils.addCookieDomains(userSigInfo);
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** The manager of the signed-in session. */
    public static LoginManager getCurrentLogin() {
        return getInstance();
    }

    /** The parameters of the quick login whose result LoginActivity reads back. */
    public static synchronized WtloginHelper.QuickLoginParam getQuickLoginParam() {
        if (quickLoginParam == null) {
            quickLoginParam = new WtloginHelper.QuickLoginParam();
        }
        return quickLoginParam;
    }

    public synchronized WtloginHelper getHelper() {
        if (helper == null) {
            helper = new WtloginHelper(GameInitializer.getInstance().getContext());
        }
        return helper;
    }

    public WtloginHelper getWtloginHelper() {
        return getHelper();
    }

    public String getCookie() {
        return cookie == null ? "" : cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /** True once a cookie has been set for the session. */
    public boolean isReady() {
        return !TextUtils.isEmpty(cookie);
    }
}
