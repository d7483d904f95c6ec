package com.tencent.ui.layout.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import java.util.Map;

/**
 * Resource and value helpers for components: dp to pixels, numbers, resources named in a layout
 * description ("@drawable/name", "@string/name") and values looked up in bound data.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static int toPixels(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * The integer part of a number such as "12", "12dp" or "12.5"; 0 for null or empty text.
     */
    public static int parseNumber(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        String number = value.replaceAll("[^0-9.\\-]", "");
        return number.isEmpty() ? 0 : (int) Float.parseFloat(number);
    }

    /**
     * The id of a resource named "@type/name"; 0 when there is none.
     */
    public static int getResourceId(Context context, String reference) {
        if (reference == null || !reference.startsWith("@") || reference.indexOf('/') < 0) {
            return 0;
        }
        int slash = reference.indexOf('/');
        return context.getResources().getIdentifier(reference.substring(slash + 1), reference.substring(1, slash),
                context.getPackageName());
    }

    /**
     * The id of a drawable given by name, with or without "@drawable/".
     */
    public static int getDrawableId(Context context, String name) {
        if (name.startsWith("@drawable/")) {
            name = name.substring("@drawable/".length());
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getStringId(Context context, String reference) {
        return getResourceId(context, reference);
    }

    /**
     * The value under a key of the bound data; a dotted key ("role.name") looks into nested maps.
     */
    public static Object resolveValue(String key, Map<String, Object> data) {
        Object value = data;
        for (String part : key.split("\\.")) {
            if (value == null) {
                return null;
            }
            if (value instanceof Map) {
                value = ((Map<?, ?>) value).get(part);
            } else {
                return null;
            }
        }
        return value;
    }
}
