package com.tencent.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 显示辅助类
 */
public class DisplayUtil {

    /**
     * dp 转换 px
     * @param context 上下文
     * @param dp dp
     * @return px
     */
    public static float dpToPx(Context context, float dp) {
        // Adds 0.5 so a later cast to int rounds to nearest; the float itself is returned
        // unrounded. Example: density 2.0 and dp 10 give 20.5.
        return getDensity(context) * dp + 0.5f;
    }

    /**
     * 获取显示屏幕密度
     * @param context 上下文
     * @return 密度
     */
    private static float getDensity(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.density;
    }

    /**
     * 获取当前屏幕宽度
     * @param context 上下文
     * @return width
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
