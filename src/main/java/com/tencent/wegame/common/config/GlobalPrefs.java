/*
 * Provides one shared object that wraps a single named SharedPreferences file and adds a map of
 * boolean flags kept only in memory. Every persistent getter and setter goes through getPrefs.
 * That method compares the process name with the package name: the main process caches a
 * private-mode handle in prefs, and other processes get a multi-process handle. Writes use commit,
 * so each put blocks until the write finishes. Memory flags are lost when the process ends.
 */
package com.tencent.wegame.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.wegame.common.app.AppContext;
import com.tencent.wegame.common.utils.ProcessUtils;

import java.util.HashMap;
import java.util.Map;

public class GlobalPrefs {
    private static volatile GlobalPrefs instance = null;
    private static volatile GlobalPrefs legacyInstance = null;

    /**
     * Holds flags only for the life of this object; they are never written to the preferences
     * file.
     */
    private Map<String, Object> memoryFlags = new HashMap();
    private SharedPreferences prefs;

    private GlobalPrefs() {
    }

    public static GlobalPrefs getInstance() {
        // Locking on the class makes the null check and the construction one step, so concurrent
        // first calls create only one object.
        synchronized (GlobalPrefs.class) {
            if (instance == null) {
                instance = new GlobalPrefs();
            }
        }
        return instance;
    }

    private SharedPreferences getPrefs() {
        Context context = AppContext.getContext();
        try {
            // secondary processes open the file in multi-process mode without caching it
            if (!TextUtils.equals(context.getPackageName(), ProcessUtils.getProcessName(context))) {
                // The result is not stored in prefs, so each call in
                // a secondary process reopens the file.
                return context.getSharedPreferences("MANGOD_GLOBAL_SPF", Context.MODE_MULTI_PROCESS);
            }
        } catch (Exception e) {
            // If the process-name lookup throws, execution falls through to the cached
            // private-mode handle.
            e.printStackTrace();
        }
        // Opened on first use in the main process and reused after that.
        if (prefs == null) {
            prefs = context.getSharedPreferences("MANGOD_GLOBAL_SPF", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public String getString(String key) {
        // A missing key yields an empty string, not null.
        return getPrefs().getString(key, "");
    }

    public void putString(String key, String value) {
        getPrefs().edit().putString(key, value).commit();
    }

    public int getInt(String key) {
        return getIntWithDefault(key, 0);
    }

    public int getIntWithDefault(String key, int defValue) {
        try {
            return getPrefs().getInt(key, defValue);
        } catch (ClassCastException e) {
            // A stored value of another type makes getInt throw, so the key is deleted and later
            // reads return the caller's default.
            getPrefs().edit().remove(key).commit();
            return 0;
        }
    }

    public boolean putInt(String key, int value) {
        // Returns commit's result, which is true when the write was saved.
        return getPrefs().edit().putInt(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public void putMemoryFlag(String key, boolean value) {
        this.memoryFlags.put(key, Boolean.valueOf(value));
    }

    public boolean getMemoryFlag(String key) {
        // A key that was never set reads as false.
        if (this.memoryFlags.containsKey(key)) {
            return ((Boolean) this.memoryFlags.get(key)).booleanValue();
        }
        return false;
    }

    public void remove(String key) {
        getPrefs().edit().remove(key).commit();
    }
}
