/*
 * A ReactRootView that also acts as a BridgeEventHandler by forwarding each emitted event, body
 * and promise unchanged to the delegate handler held in listener. Both methods follow the same
 * null check, so the view itself never handles an event.
 */
package com.tencent.rn.mischneider;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ai;

public class MSREventBridgeAwareReactRootView extends ReactRootView implements BridgeEventHandler {
    private BridgeEventHandler listener;

    public MSREventBridgeAwareReactRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MSREventBridgeAwareReactRootView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void emitEvent(String eventName, ai data) {
        // With no delegate set, the event is dropped without any call, and in the callback variant
        // the promise is never answered.
        if (listener != null) {
            listener.emitEvent(eventName, data);
        }
    }

    @Override
    public void emitEventWithCallback(String eventName, ai data, PromiseCallback promise) {
        if (listener != null) {
            listener.emitEventWithCallback(eventName, data, promise);
        }
    }
}
