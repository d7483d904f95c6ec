package com.tencent.gamehelper.utils;

import android.graphics.Color;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Random;

/**
 * Reading numbers from JSON and strings the way the server sends them: ids may come as numbers or
 * as strings, so a value that is not a number reads as the default instead of failing.
 */
public class JsonUtils {

    /** The value under key as a long, whether it is stored as a number or a string; 0 when absent or not a number. */
    public static long getLong(JSONObject object, String key) {
        return getLong(object, key, 0L);
    }

    public static long getLong(JSONObject object, String key, long defValue) {
        if (object == null || key == null || !object.has(key) || object.isNull(key)) {
            return defValue;
        }
        Object value = object.opt(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return parseLong(String.valueOf(value), defValue);
    }

    public static long optLong(JSONObject object, String key) {
        return getLong(object, key, 0L);
    }

    public static long optLong(JSONObject object, String key, long defValue) {
        return getLong(object, key, defValue);
    }

    /** The text as a long; 0 when it is empty or not a whole number. */
    public static long parseLong(String text) {
        return parseLong(text, 0L);
    }

    private static long parseLong(String text, long defValue) {
        if (TextUtils.isEmpty(text)) {
            return defValue;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(text.trim());
            } catch (NumberFormatException e2) {
                return defValue;
            }
        }
    }

    public static long toLong(String text) {
        return parseLong(text, 0L);
    }

    /** True for a non-empty run of digits. */
    public static boolean isNumeric(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** A count for display: up to 9999 as it is, then in units of ten thousand ("1.2万"). */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(Math.max(count, 0));
        }
        int tenths = count / 1000;
        if (tenths % 10 == 0) {
            return (tenths / 10) + "万";
        }
        return (tenths / 10) + "." + (tenths % 10) + "万";
    }

    public static String formatNumber(int count) {
        return formatCount(count);
    }

    /** A colour written "#RRGGBB", "#AARRGGBB" or without the '#'; 0 (transparent) when it can't be read. */
    public static int parseColor(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        String value = text.trim();
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** Reads the stream to its end as UTF-8 text and closes it; null when reading fails. */
    public static String streamToString(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The text encoded for a URL query (UTF-8); "" for null. */
    public static String urlEncode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    private static final Random DICE = new Random();

    /** The int under key in the JSON text; 0 when the text or the value cannot be read. */
    public static int getInt(String json, String key) {
        if (TextUtils.isEmpty(json)) {
            return 0;
        }
        try {
            return (int) getLong(new JSONObject(json), key);
        } catch (JSONException e) {
            return 0;
        }
    }

    /** The value under key as text, "" when absent. */
    public static String getJsonValue(JSONObject object, String key) {
        return object == null ? "" : object.optString(key, "");
    }

    /** The text as an int; 0 when it is not a whole number. */
    public static int toInt(String text) {
        return (int) parseLong(text, 0L);
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** True for an http or https address with a host. */
    public static boolean isValidUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        android.net.Uri uri = android.net.Uri.parse(text.trim());
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && !TextUtils.isEmpty(uri.getHost());
    }

    public static String join(List<String> items, String separator) {
        return items == null ? "" : TextUtils.join(separator, items);
    }

    /** A throw of a die, 1 to 6. */
    public static int randomDiceValue() {
        return DICE.nextInt(6) + 1;
    }

    /** The MD5 of the URL in hexadecimal, to name a file downloaded from it. */
    public static String getUrlHash(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return Integer.toHexString(String.valueOf(url).hashCode());
        }
    }

    /**
     * The yuan one unit of a game's currency is worth, as {numerator, denominator} in lowest terms,
     * from the rate in units per yuan (to two decimals): a rate of 10 gives {1, 10}, 2.5 gives {2, 5}.
     */
    public static int[] parseRate(float rate) {
        int units = Math.round(rate * 100);
        int a = 100;
        int b = units;
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return new int[]{100 / a, units / a};
    }
}
