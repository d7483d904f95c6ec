// Stand-in for the Xiaomi push SDK: no push service here; registration and topics are kept in memory.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class MiPushClient {
    private static final Set<String> topics = new LinkedHashSet<>();
    private static boolean registered;

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        // Registers at once and ignores the ids; the Xiaomi SDK registers through its service and
        // reports the result later.
        registered = true;
    }

    public static synchronized void unregisterPush(Context context) {
        registered = false;
        topics.clear();
    }

    public static synchronized void subscribe(Context context, String topic, String category) {
        topics.add(topic);
    }

    public static synchronized void unsubscribe(Context context, String topic, String category) {
        topics.remove(topic);
    }

    public static synchronized boolean isRegistered() {
        return registered;
    }

    public static synchronized Set<String> getTopics() {
        return new LinkedHashSet<>(topics);
    }
}
