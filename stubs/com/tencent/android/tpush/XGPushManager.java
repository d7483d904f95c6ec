// Stand-in for the XG push SDK: there is no push server here, so registration records the account
// and answers at once through the callback; tags are kept in memory.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class XGPushManager {
    private static final Set<String> tags = new LinkedHashSet<>();
    private static String account;

    public static synchronized void registerPush(Context context, String account, XGIOperateCallback callback) {
        XGPushManager.account = account;
        if (callback != null) {
            callback.onSuccess("stand-in-token", 0);
        }
    }

    public static synchronized void unregisterPush(Context context, XGIOperateCallback callback) {
        account = null;
        tags.clear();
        if (callback != null) {
            callback.onSuccess(null, 0);
        }
    }

    public static synchronized void setTag(Context context, String tag) {
        tags.add(tag);
    }

    public static synchronized void deleteTag(Context context, String tag) {
        tags.remove(tag);
    }

    public static synchronized Set<String> getTags() {
        return new LinkedHashSet<>(tags);
    }

    public static synchronized String getAccount() {
        return account;
    }
}
