/*
 * Exposes page resume and pause reporting for the current activity, plus event tracing, to
 * JavaScript under the module name "Mta". For each traced event, the ReadableMap is converted by
 * MSREventBridgeDispatcher.toProperties and then handed to MtaHelper with the event id.
 */
package com.tencent.rn.interfaces;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.common.threadutil.MtaHelper;
import com.tencent.rn.mischneider.MSREventBridgeDispatcher;

public class MtaModule extends ReactContextBaseJavaModule {
  public MtaModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "Mta";
  }

  /**
   * getCurrentActivity returns null when no activity is attached, and the value is passed on
   * unchecked.
   */
  @ReactMethod
  public void onResume() {
    MtaHelper.onResume(getCurrentActivity());
  }

  @ReactMethod
  public void onPause() {
    MtaHelper.onPause(getCurrentActivity());
  }

  @ReactMethod
  public void traceEventStart(String eventId, ReadableMap data) {
    MtaHelper.traceEventStart(eventId, MSREventBridgeDispatcher.toProperties(data));
  }

  @ReactMethod
  public void traceEventEnd(String eventId, ReadableMap data) {
    MtaHelper.traceEventEnd(eventId, MSREventBridgeDispatcher.toProperties(data));
  }

  @ReactMethod
  public void traceEvent(String eventId, ReadableMap data) {
    MtaHelper.traceEvent(eventId, MSREventBridgeDispatcher.toProperties(data));
  }
}
