package com.tencent.gamehelper.ui.account;

import android.text.TextUtils;

import com.tencent.gamehelper.global.GlobalPrefs;

/** The signed-in account as the drawer's account views show it: account, nickname and avatar. */
public class AccountViewHelper {
    private static String account = "";
    private static String nickname = "";
    private static String avatar = "";

    /** Reads the signed-in account's name, nickname and avatar saved at sign-in. */
    public static synchronized void init() {
        GlobalPrefs prefs = GlobalPrefs.getInstance();
        account = nonNull(prefs.getString2("account_name"));
        nickname = nonNull(prefs.getString2("nickname"));
        avatar = nonNull(prefs.getString2("avatar"));
        if (TextUtils.isEmpty(nickname)) {
            nickname = account;
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public static synchronized String getAccount() {
        return account;
    }

    public static synchronized String getNickname() {
        return nickname;
    }

    public static synchronized String getAvatar() {
        return avatar;
    }
}
