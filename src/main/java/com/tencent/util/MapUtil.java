package com.tencent.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map 辅助类
 */
public class MapUtil {

    /**
     * 获取 int 值
     * @param map 集合
     * @param key 键名
     * @param defaultValue 默认值
     * @return int
     */
    public static int getInt(Map<String, Object> map, String key, int defaultValue) {
        int result = defaultValue;
        try {
            // A null map throws here and is caught, so defaultValue is returned.
            Object value = map.get(key);
            if (value != null) {
                // Integers are unboxed directly; anything else goes through toString, so "42"
                // parses, while "4.2" or an out-of-range number falls back to defaultValue.
                result = value instanceof Integer ? (Integer) value : Integer.parseInt(value.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取 String 值
     * @param map 集合
     * @param key 键名
     * @return String
     */
    public static String getString(Map<String, Object> map, String key) {
        // A missing or null value gives an empty string, never null.
        return getString(map, key, "");
    }

    /**
     * 获取 String 值
     * @param map 集合
     * @param key 键名
     * @param defaultValue 默认值
     * @return String
     */
    public static String getString(Map<String, Object> map, String key, String defaultValue) {
        String result = defaultValue;
        try {
            Object value = map.get(key);
            if (value != null) {
                // Any non-null value is turned into text, so numbers and nested maps come back as
                // strings.
                result = value.toString();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取 Map 值
     * @param map 集合
     * @param key 键名
     * @return Map<String, Object> 集合
     */
    public static Map<String, Object> getMap(Map<String, Object> map, String key) {
        // Each call gets a new empty map as its default, so results never share a default
        // instance.
        return getMap(map, key, new HashMap<String, Object>());
    }

    /**
     * 获取 Map 值
     * @param map 集合
     * @param key 键名
     * @param defaultValue 默认值
     * @return Map<String, Object> 集合
     */
    public static Map<String, Object> getMap(Map<String, Object> map, String key,
                                             Map<String, Object> defaultValue) {
        Map<String, Object> result = defaultValue;
        try {
            // containsKey is used, so a key mapped to null returns null rather than the default. A
            // value that is not a Map throws ClassCastException here and yields the default; entry
            // types are not checked.
            if (map.containsKey(key)) {
                result = (Map<String, Object>) map.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取 List 列表值
     * @param map 集合
     * @param key 键名
     * @return List<Map<String, Object>> 集合
     */
    public static List<Map<String, Object>> getList(Map<String, Object> map, String key) {
        return getList(map, key, new ArrayList<Map<String, Object>>());
    }

    /**
     * 获取 List 列表值
     * @param map 集合
     * @param key 键名
     * @param defaultValue 默认值
     * @return List<Map<String, Object>> 集合
     */
    public static List<Map<String, Object>> getList(Map<String, Object> map, String key,
                                             List<Map<String, Object>> defaultValue) {
        List<Map<String, Object>> result = defaultValue;
        try {
            // Same rules as getMap: a null value returns null, a value that is not a List returns
            // the default, and element types are not checked.
            if (map.containsKey(key)) {
                result = (List<Map<String, Object>>) map.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
