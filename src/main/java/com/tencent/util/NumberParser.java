package com.tencent.util;

/**
 * 数字解析器
 */
public class NumberParser {

    /**
     * 解析 int 数字
     * @param value 字符串值
     * @param defaultValue 默认值
     * @return int
     */
    public static int parseInt(String value, int defaultValue) {
        int result = defaultValue;
        try {
            // Null, empty or non-numeric text, and values outside int range, all return
            // defaultValue.
            result = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
