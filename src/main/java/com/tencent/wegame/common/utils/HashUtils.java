/*
 * Computes MD5 digests and renders them as lower-case hex; the String overloads encode as UTF-8
 * and all pass through digest(byte[]).
 */
package com.tencent.wegame.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class HashUtils {

    public static String digest(byte[] data) {
        try {
            // A null input is hashed as a zero-length array instead of throwing.
            byte[] hash = MessageDigest.getInstance("MD5").digest(data == null ? new byte[0] : data);
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Masking with 0xff prints a negative byte such as -1 as ff, and %02x pads 10 to
                // 0a, so the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; it is rethrown
            // unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static String digest(String text) {
        return digest(text == null ? null : text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(String text) {
        return digest(text);
    }
}
