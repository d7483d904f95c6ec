/*
 * Turns nullable or textual numbers into ints and display text, using 0 for missing or unparsable
 * values; the format overloads use DecimalFormat with grouping.
 */
package com.tencent.wegame.common.utils;

import java.text.DecimalFormat;

/**
 * Number helpers for protocol fields, where a missing number is null.
 */
public class NumberUtils {

    public static int toInt(Integer value) {
        return value == null ? 0 : value;
    }

    public static int toInt(Long value) {
        // intValue keeps only the low 32 bits, so 4294967297L becomes 1.
        return value == null ? 0 : value.intValue();
    }

    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            // Surrounding spaces are trimmed: " 42 " gives 42, while "4.2" or "abc" give 0.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String asString(Integer value) {
        return String.valueOf(toInt(value));
    }

    /** Text of a number, "0" for a missing one. */
    public static String toText(Number value) {
        return value == null ? "0" : String.valueOf(value);
    }

    /** A count with thousands separators. */
    public static String format(Integer value) {
        // Uses a new DecimalFormat on each call with the default locale's symbols: 1234567 gives
        // "1,234,567" where the separator is a comma.
        return new DecimalFormat("#,##0").format(toInt(value));
    }

    public static String format(long value) {
        return new DecimalFormat("#,##0").format(value);
    }

    public static String format(float value) {
        // One optional decimal place with DecimalFormat's default HALF_EVEN rounding: 1234.56
        // gives "1,234.6", and 3.0 gives "3".
        return new DecimalFormat("#,##0.#").format(value);
    }

    public static String format(double value) {
        return new DecimalFormat("#,##0.#").format(value);
    }
}
