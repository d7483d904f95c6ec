/*
 * Converts org.json trees into HashMap and ArrayList trees by mutual recursion: toMap and toList
 * pass each value to toJava, which calls back into them for nested objects and arrays. A null
 * input gives an empty, mutable container.
 */
package com.tencent.wegame.common.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON to plain Java: objects become maps and arrays lists, all the way down.
 */
public class JsonUtils {

    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        if (object == null) {
            return map;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // HashMap keeps no key order, so iteration order may differ from the JSON text.
            map.put(key, toJava(object.get(key)));
        }
        return map;
    }

    /**
     * The cast to List<T> is unchecked: elements are whatever toJava produced (Map, List, String,
     * Number, Boolean or null), and T is never verified.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        if (array == null) {
            return (List<T>) list;
        }
        for (int i = 0; i < array.length(); i++) {
            list.add(toJava(array.get(i)));
        }
        return (List<T>) list;
    }

    private static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        // The NULL sentinel becomes Java null here, so maps may hold null values and lists may
        // hold null elements.
        return value == JSONObject.NULL ? null : value;
    }
}
