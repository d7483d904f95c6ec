/*
 * Contract for emitting named events with a body, optionally answered through a PromiseCallback.
 */
package com.tencent.rn.mischneider;

import com.facebook.react.bridge.ai;

public interface BridgeEventHandler {

    void emitEvent(String eventName, ai body);

    void emitEventWithCallback(String eventName, ai body, PromiseCallback promise);
}
