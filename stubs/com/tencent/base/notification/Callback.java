// Stand-in for the notification (event bus) module: delivers posted objects to the callbacks registered for their class.
package com.tencent.base.notification;

public interface Callback<T> {
    void onEvent(T event);
}
