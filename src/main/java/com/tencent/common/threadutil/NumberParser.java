/*
 * Parses text into numbers and returns a fallback instead of throwing on null or malformed input.
 */
package com.tencent.common.threadutil;

public class NumberParser {
	public static int parseIntOrDefault(String value, int defaultValue) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Long.MIN_VALUE marks a failed parse, so a failure can't be told apart from that value
	 * actually written in the text.
	 */
	public static long parseLong(String value) {
		return parseLongOrDefault(value, Long.MIN_VALUE);
	}

	public static long parseLongOrDefault(String value, long defaultValue) {
		try {
			return Long.parseLong(value);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static double parseDoubleOrDefault(String value, double defaultValue) {
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}
}
