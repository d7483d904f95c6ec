/*
 * Returns the status bar height in pixels, read through reflection on the platform's internal
 * dimension resources, and caches it in a static field.
 */
package com.tencent.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 状态栏高度处理工具类
 */
public class StatusBarUtil {

    /**
     * A value at or below 0.1 counts as not yet read, so a failed read returning 0 is retried on
     * the next call.
     */
    private static float cachedHeight = 0.f;

    /**
     * 读取状态栏高度
     * @param context 上下文
     * @return 高度
     */
    private static int readStatusBarHeight(Context context) {
        int result = 0;
        try {
            Class<?> install = Class.forName("com.android.internal.R$dimen");
            Object instance = install.newInstance();
            Field field = install.getField("status_bar_height");
            String value = field.get(instance).toString();
            // Any reflection or lookup failure is caught and yields 0.
            result = context.getResources().getDimensionPixelSize(Integer.parseInt(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取状态条高度
     * @param context 上下文
     * @return px
     */
    public static float getStatusBarHeight(Context context) {
        if (cachedHeight <= 0.1f) {
            cachedHeight = readStatusBarHeight(context);
        }
        return cachedHeight;
    }
}
