/*
 * Wraps one SharedPreferences file, "TGT_GLOBAL_SPF", opened with MODE_MULTI_PROCESS through
 * GameInitializer's context, so GameInitializer.init must run before any accessor. The accessors
 * ending in 2 are thin typed reads and writes, and every write commits synchronously. The Wx
 * getters and setters store three token kinds under keys made of a prefix plus the account, which
 * clearWxTokens removes as a group. getLoginInfo and getTicket pass straight through to the
 * WtloginHelper held by LoginManager.
 */
package com.tencent.gamehelper.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.gamehelper.ui.login.LoginManager;
import com.tencent.gamehelper.utils.AccountLoginUtils;

import java.util.Map;
import java.util.Set;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;

public class GlobalPrefs {

    /**
     * These static keys are built when the class loads and read gameId at that moment; if
     * GlobalPrefs loads before GameInitializer.init, they end in "_0".
     */
    public static final String splashScreenKey = "SPLASHSCREEN_JSON_" + GameInitializer.getInstance().getGameId();
    public static final String advertisementKey = "ADVERTISEMENT_JSON_" + GameInitializer.getInstance().getGameId();

    private static volatile GlobalPrefs instance = null;

    private SharedPreferences prefs = null;

    private GlobalPrefs() {
    }

    public static GlobalPrefs getInstance() {
        if (instance == null) {
            synchronized (GlobalPrefs.class) {
                if (instance == null) {
                    instance = new GlobalPrefs();
                }
            }
        }
        return instance;
    }

    /**
     * In any process whose name differs from the package name, this reopens the prefs on each call
     * and does not cache them; only the main process, or a failed process-name lookup, uses and
     * fills the cached field.
     */
    private SharedPreferences getPrefs() {
        try {
            String context = GameInitializer.getInstance().getContext().getPackageName();
            String processName = AccountLoginUtils.getProcessName(GameInitializer.getInstance().getContext());
            if (!TextUtils.equals(context, processName)) {
                return GameInitializer.getInstance().getContext().getSharedPreferences("TGT" + "_GLOBAL_SPF", Context.MODE_MULTI_PROCESS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (prefs == null) {
            prefs = GameInitializer.getInstance().getContext().getSharedPreferences("TGT" + "_GLOBAL_SPF", Context.MODE_MULTI_PROCESS);
        }
        return prefs;
    }

    public Map<String, ?> getAll2() {
        return getPrefs().getAll();
    }

    public String getString2(String key) {
        return getPrefs().getString(key, "");
    }

    public void putString2(String key, String value) {
        getPrefs().edit().putString(key, value).commit();
    }

    public int getInt2(String key) {
        return getIntOrDefault(key, 0);
    }

    /**
     * ret starts at 0, so when the stored value is not an int (ClassCastException) the entry is
     * deleted and 0 is returned, not defaultValue.
     */
    public int getIntOrDefault(String key, int defaultValue) {
        int ret = 0;
        try {
            ret = getPrefs().getInt(key, defaultValue);
        } catch (ClassCastException e) {
            getPrefs().edit().remove(key).commit();
        }
        return ret;
    }

    /**
     * Returns commit's result, so the caller learns whether the write reached storage.
     */
    public boolean putInt2(String key, int value) {
        return getPrefs().edit().putInt(key, value).commit();
    }

    public void putLong2(String key, long value) {
        getPrefs().edit().putLong(key, value).commit();
    }

    public long getLong2(String key) {
        return getPrefs().getLong(key, 0);
    }

    public long getLongOrDefault(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    public void putBoolean2(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean2(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public void remove2(String key) {
        getPrefs().edit().remove(key).commit();
    }

    public WloginSimpleInfo getLoginInfo(String userName) {
        WloginSimpleInfo loginSimpleInfo;
        WtloginHelper mLoginHelper = LoginManager.getInstance().getHelper();
        loginSimpleInfo = new WloginSimpleInfo();
        mLoginHelper.GetBasicUserInfo(userName, loginSimpleInfo);
        return loginSimpleInfo;
    }

    /**
     * Synchronized so ticket lookups run one at a time; the long constant is the app id passed to
     * the login helper.
     */
    public synchronized Ticket getTicket(String uid, int tickType) {
        WtloginHelper mLoginHelper = LoginManager.getInstance().getHelper();
        return mLoginHelper.GetLocalTicket(uid, 1600000018L,
                tickType);
    }

    public boolean contains2(String key) {
        return getPrefs().contains(key);
    }

    public String getWxOpenId(String account) {
        return getString2("WXACCOUNT_APP_OPENID_PREFIX_" + account);
    }

    public String getWxAccessToken(String account) {
        return getString2("WXACCOUNT_ACCESS_TOKEN_PREFIX_" + account);
    }

    public String getWxRefreshToken(String account) {
        return getString2("WXACCOUNT_REFRESH_TOKEN_PREFIX_" + account);
    }

    /**
     * A null or empty account is ignored, so no key is written under the bare prefix.
     */
    public void putWxOpenId(String account, String value) {
        if (!TextUtils.isEmpty(account)) {
            putString2("WXACCOUNT_APP_OPENID_PREFIX_" + account, value);
        }
    }

    public void putWxAccessToken(String account, String value) {
        if (!TextUtils.isEmpty(account)) {
            putString2("WXACCOUNT_ACCESS_TOKEN_PREFIX_" + account, value);
        }
    }

    public void putWxRefreshToken(String account, String value) {
        if (!TextUtils.isEmpty(account)) {
            putString2("WXACCOUNT_REFRESH_TOKEN_PREFIX_" + account, value);
        }
    }

    /**
     * Removes every Wx token for every account by matching key prefixes over the full map; each
     * removal commits on its own.
     */
    public void clearWxTokens() {
        Map<String, ?> map = getPrefs().getAll();
        if (map == null) {
            return;
        }

        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            if (key == null)
                continue;
            if (key.startsWith("WXACCOUNT_APP_OPENID_PREFIX_")
                    || key.startsWith("WXACCOUNT_ACCESS_TOKEN_PREFIX_")
                    || key.startsWith("WXACCOUNT_REFRESH_TOKEN_PREFIX_")) {
                remove2(key);
            }
        }
    }
}
