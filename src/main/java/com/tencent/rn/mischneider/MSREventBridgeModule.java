/*
 * JS reaches this module by its name and both methods look up the current activity at call time,
 * so an event sent while the foreground activity is no BridgeEventHandler, or there is none, gets
 * no handler.
 */
package com.tencent.rn.mischneider;

import android.app.Activity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/**
 * The native module that JS emits its events through: each event goes to the current activity
 * when it is a BridgeEventHandler, and is dropped otherwise (a promise awaiting its answer is
 * rejected).
 */
public class MSREventBridgeModule extends ReactContextBaseJavaModule {

    public MSREventBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JS code looks the module up by this exact name, so renaming it breaks every JS caller.
        return "MSREventBridge";
    }

    @ReactMethod
    public void emitEvent(String eventName, ReadableMap info) {
        // getCurrentActivity can return null, which fails the instanceof test, so the event is
        // ignored without error.
        Activity activity = getCurrentActivity();
        if (activity instanceof BridgeEventHandler) {
            ((BridgeEventHandler) activity).emitEvent(eventName, info);
        }
    }

    @ReactMethod
    public void emitEventWithCallback(String eventName, ReadableMap info, final Promise promise) {
        Activity activity = getCurrentActivity();
        if (!(activity instanceof BridgeEventHandler)) {
            // Rejecting at once, with the code "error", keeps the JS caller from waiting forever
            // on a promise nobody will settle.
            promise.reject("error", "Current activity is not a BridgeEventHandler");
            return;
        }
        ((BridgeEventHandler) activity).emitEventWithCallback(eventName, info, new PromiseCallback() {
            @Override
            public void onSuccess(Object result) {
                promise.resolve(result);
            }

            @Override
            public void onError(Object e) {
                // A null error rejects with a null message; any other error object is passed on as
                // its toString text.
                promise.reject("error", e == null ? null : e.toString());
            }
        });
    }
}
