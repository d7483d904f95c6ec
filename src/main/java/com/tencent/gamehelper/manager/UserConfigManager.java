/*
 * Reads and writes single settings of the signed-in user in a private preferences file chosen on
 * every call from the current user id. Each getter falls back to a default when the key is
 * missing.
 */
package com.tencent.gamehelper.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.gamehelper.global.GameInitializer;

/**
 * Settings of the signed-in user, kept in a preferences file of that user; a missing key reads
 * as 0, false or "".
 */
public class UserConfigManager {

    private static volatile UserConfigManager sInstance;

    private UserConfigManager() {
    }

    public static UserConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (UserConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new UserConfigManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Resolved on each access, so values always go to the file of whoever is signed in right now.
     * For example, user id "123" gives user_config_123, and an empty id gives user_config_0.
     */
    private SharedPreferences getPrefs() {
        String userId = AccountMgr.getInstance().getPlatformAccountInfo().userId;
        String name = "user_config_" + (TextUtils.isEmpty(userId) ? "0" : userId);
        return GameInitializer.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        return getPrefs().getInt(key, 0);
    }

    public void putInt(String key, int value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // get right after a put already sees the new value.
        getPrefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return getPrefs().getLong(key, 0);
    }

    public void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * The caller's default is used only when the key has never been stored.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getPrefs().getString(key, "");
    }

    public void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }
}
