package com.tencent.gamehelper.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands large objects (picture lists) from one screen to the next in memory, by key.
 */
public class DataHolder {

    private static final DataHolder INSTANCE = new DataHolder();

    private final Map<String, Object> data = new HashMap<>();

    public static DataHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, Object value) {
        data.put(key, value);
    }

    public synchronized Object get(String key) {
        return data.get(key);
    }
}
