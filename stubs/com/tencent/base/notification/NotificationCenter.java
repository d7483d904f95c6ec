// Stand-in for the notification (event bus) module: delivers posted objects to the callbacks registered for their class.
package com.tencent.base.notification;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotificationCenter {
    private static final NotificationCenter INSTANCE = new NotificationCenter();
    private final Map<Class<?>, List<Callback<?>>> callbacks = new ConcurrentHashMap<>();

    public static NotificationCenter getInstance() {
        return INSTANCE;
    }

    public <T> void register(Class<T> type, Callback<T> callback) {
        List<Callback<?>> list = callbacks.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            callbacks.put(type, list);
        }
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    public <T> void unregister(Class<T> type, Callback<T> callback) {
        List<Callback<?>> list = callbacks.get(type);
        if (list != null) {
            list.remove(callback);
        }
    }

    /** Delivers the event on the main thread to every callback registered for its class. */
    @SuppressWarnings("unchecked")
    public void publish(final Object event) {
        final List<Callback<?>> list = callbacks.get(event.getClass());
        if (list == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Callback<?> callback : list) {
                    ((Callback<Object>) callback).onEvent(event);
                }
            }
        });
    }
}
