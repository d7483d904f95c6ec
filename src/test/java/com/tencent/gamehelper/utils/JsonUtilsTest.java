/*
 * Checks JsonUtils' helpers for reading ids from JSON, formatting counts and colours, and testing
 * text and URLs. Each bad input comes back as 0 or false, or as the given default for a null or
 * missing key, and none of these calls throws.
 */
package com.tencent.gamehelper.utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void idsReadAsNumbersWhetherSentAsNumbersOrStrings() throws Exception {
        // "a" is beyond the int range, "b" is a number sent as a string, "c" is not numeric, and
        // "d" is JSON null.
        JSONObject json = new JSONObject("{\"a\":12345678901,\"b\":\"42\",\"c\":\"x\",\"d\":null}");
        assertEquals(12345678901L, JsonUtils.getLong(json, "a"));
        assertEquals(42, JsonUtils.getLong(json, "b"));
        assertEquals(0, JsonUtils.getLong(json, "c"));
        assertEquals(7, JsonUtils.getLong(json, "d", 7));
        assertEquals(7, JsonUtils.optLong(json, "missing", 7));
        assertEquals(0, JsonUtils.parseLong(null));
    }

    @Test
    public void countsAndColours() {
        assertEquals("9999", JsonUtils.formatCount(9999));
        // From 10000 up, counts are shown in 万 with one decimal. For example, 12345 / 10000 =
        // 1.2345 gives "1.2万", and 10000 gives "1万" without ".0".
        assertEquals("1万", JsonUtils.formatCount(10000));
        assertEquals("1.2万", JsonUtils.formatCount(12345));
        // Six hex digits get a full alpha of FF added.
        assertEquals(0xFFFF0000, JsonUtils.parseColor("ff0000"));
        assertEquals(0, JsonUtils.parseColor("not a colour"));
        assertTrue(JsonUtils.isNumeric("123"));
        assertFalse(JsonUtils.isNumeric("12a"));
    }

    @Test
    public void settingsReadFromJsonTextAndUrlsChecked() {
        // The JSON text is parsed here, and the "1" sent as a string reads as the int 1. Text that
        // is not JSON gives 0.
        assertEquals(1, JsonUtils.getInt("{\"isEncrypt\":\"1\"}", "isEncrypt"));
        assertEquals(0, JsonUtils.getInt("not json", "isEncrypt"));
        assertTrue(JsonUtils.isValidUrl("https://v.qq.com/x/1.html"));
        assertFalse(JsonUtils.isValidUrl("v.qq.com/x/1.html"));
        assertFalse(JsonUtils.isValidUrl("ftp://host/file"));
    }
}
