package com.tencent.wegame.common.utils;

import android.text.TextUtils;
import android.util.Base64;

import okio.ByteString;

/**
 * Text helpers for protocol fields, which come as String or as UTF-8 bytes.
 */
public class StringUtils {

    public static ByteString toByteString(String text) {
        return text == null ? null : ByteString.encodeUtf8(text);
    }

    public static ByteString encodeUtf8(String text) {
        return toByteString(text);
    }

    public static String decodeUtf8(ByteString bytes) {
        return bytes == null ? null : bytes.utf8();
    }

    public static String fromByteString(ByteString bytes) {
        return decodeUtf8(bytes);
    }

    public static String toText(ByteString bytes) {
        return decodeUtf8(bytes);
    }

    public static String asString(ByteString bytes) {
        return safe(bytes);
    }

    public static String asString(String text) {
        return safe(text);
    }

    /** Never null: empty text for a missing value. */
    public static String safe(ByteString bytes) {
        return bytes == null ? "" : bytes.utf8();
    }

    public static String safe(String text) {
        return text == null ? "" : text;
    }

    public static String safeString(ByteString bytes) {
        return safe(bytes);
    }

    public static String safeString(String text) {
        return safe(text);
    }

    public static String safeText(ByteString bytes) {
        return safe(bytes);
    }

    public static String safeText(String text) {
        return safe(text);
    }

    /** A paging cursor as text (Base64), for carrying it where only strings go. */
    public static String byteStringToString(ByteString bytes) {
        return bytes == null ? null : Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /** The paging cursor that byteStringToString wrote. */
    public static ByteString decodeOffset(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return ByteString.of(Base64.decode(text, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            return toByteString(text);
        }
    }
}
