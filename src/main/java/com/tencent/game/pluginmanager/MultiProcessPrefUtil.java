/*
 * Reads and writes SettingsStore values that several processes share. Each read calls reload
 * first, so values written by another process are seen. Each write or remove then broadcasts the
 * changed key through IPCReceiver. All methods synchronize on the class, so calls from threads of
 * one process run one at a time.
 */
package com.tencent.game.pluginmanager;

import com.tencent.common.log.TLog;
import com.tencent.common.settings.SettingsStore;
import com.tencent.game.pluginmanager.receiver.IPCReceiver;
import com.tencent.gamehelper.global.GameInitializer;

public class MultiProcessPrefUtil {
    /**
     * Returns false when the key is missing; getLong defaults to 0 and getString to the empty
     * string.
     */
    public static synchronized boolean getBoolean(String key) {
        SettingsStore sp = SettingsStore.getInstance(GameInitializer.getInstance().getContext());
        // Without reload, this process could return a value cached before another process wrote
        // it.
        sp.reload();
        return sp.getBoolean(key, false);
    }

    public static synchronized long getLong(String key) {
        SettingsStore sp = SettingsStore.getInstance(GameInitializer.getInstance().getContext());
        sp.reload();
        return sp.getLong(key, 0L);
    }

    public static synchronized void putValue(String key, Object value) {
        SettingsStore sp = SettingsStore.getInstance(GameInitializer.getInstance().getContext());
        sp.setValue(key, value);
        TLog.d("MultiProcessPrefUtil", "key:" + key + ", state:" + value);
        // Tells the other processes which key changed, after the local write is done.
        IPCReceiver.sendRefreshConfig(key);
    }

    public static synchronized void removeValue(String key) {
        SettingsStore.getInstance(GameInitializer.getInstance().getContext()).remove(key);
        IPCReceiver.sendRefreshConfig(key);
    }

    public static synchronized String getString(String key) {
        SettingsStore sp = SettingsStore.getInstance(GameInitializer.getInstance().getContext());
        sp.reload();
        return sp.getString(key, "");
    }
}
