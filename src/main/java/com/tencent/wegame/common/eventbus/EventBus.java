/*
 * One shared instance, reached by getInstance or getDefault, keeps a list of subscriber objects
 * guarded by the list's own lock. post copies that list. For each object it scans the declared
 * methods of its class and of each superclass below Object, and calls the matching ones by
 * reflection. Failures are logged, and delivery goes on.
 */
package com.tencent.wegame.common.eventbus;

import com.tencent.common.log.TLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Topic-based bus: post(topic, arg) calls, on the posting thread, every method annotated with
 * EventSubscribe for that topic on each registered object, handing arg on when the method takes
 * one parameter.
 */
public class EventBus {

    private static final EventBus instance = new EventBus();

    private final List<Object> subscribers = new ArrayList<>();

    public static EventBus getInstance() {
        return instance;
    }

    public static EventBus getDefault() {
        return instance;
    }

    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (subscribers) {
            // Duplicates, as decided by equals, are ignored, so an object is called once per
            // matching method.
            if (!subscribers.contains(subscriber)) {
                subscribers.add(subscriber);
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    public boolean isRegistered(Object subscriber) {
        synchronized (subscribers) {
            return subscribers.contains(subscriber);
        }
    }

    public void post(String topic) {
        post(topic, null);
    }

    public void post(String topic, Object arg) {
        List<Object> targets;
        synchronized (subscribers) {
            // The copy lets subscribers register or unregister while a post is running, and
            // handlers run without the lock held.
            targets = new ArrayList<>(subscribers);
        }
        for (Object target : targets) {
            for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
                for (Method method : cls.getDeclaredMethods()) {
                    EventSubscribe subscribe = method.getAnnotation(EventSubscribe.class);
                    // topic must not be null, since equals is called on it.
                    if (subscribe == null || !(topic.equals(subscribe.topic()) || topic.equals(subscribe.value()))) {
                        continue;
                    }
                    invoke(target, method, arg);
                }
            }
        }
    }

    private static void invoke(Object target, Method method, Object arg) {
        try {
            method.setAccessible(true);
            Class<?>[] params = method.getParameterTypes();
            if (params.length == 0) {
                method.invoke(target);
            } else if (params.length == 1) {
                // An arg of the wrong type is passed as null; methods with two or more parameters
                // are skipped.
                method.invoke(target, arg == null || params[0].isInstance(arg) ? arg : null);
            }
        } catch (Exception e) {
            // Exceptions are caught here, including those thrown by the handler itself, so later
            // subscribers still get the post.
            TLog.printStackTrace(e);
        }
    }
}
