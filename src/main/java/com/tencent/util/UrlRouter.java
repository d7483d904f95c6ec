package com.tencent.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * url 路由工具
 */
public class UrlRouter {

    /**
     * 创建 url 意图
     * @param context 上下文
     * @param url 地址
     * @return 意图
     */
    public static Intent createIntent(Context context, String url) {
        // Returns null for a null or empty url, and canResolve then reports false.
        Intent intent = null;
        if (!TextUtils.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, because there is no existing task to join.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        return intent;
    }

    /**
     * intent 是否能被 resolve
     * @param context 上下文
     * @param intent 意图
     * @return boolean
     */
    public static boolean canResolve(Context context, Intent intent) {
        // False for a null intent, when no activity handles it, or if the lookup throws.
        boolean result = false;

        try {
            if (intent != null) {
                result = intent.resolveActivity(context.getPackageManager()) != null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 打开 url
     * @param context 上下文
     * @param url 地址
     * @return bool
     */
    public static boolean openUrl(Context context, String url) {
        // True only when an activity was found and started; any exception gives false.
        try {
            Intent intent = createIntent(context, url);
            if (canResolve(context, intent)) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
