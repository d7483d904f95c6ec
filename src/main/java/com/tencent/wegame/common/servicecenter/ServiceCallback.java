package com.tencent.wegame.common.servicecenter;

/**
 * The answer of an asynchronous service call. Override either method: onServiceResult hands on
 * to onResult.
 */
public abstract class ServiceCallback {

    public enum ServiceState {
        SUCCESS,
        FAIL
    }

    public void onServiceResult(ServiceState state, Object data) {
        onResult(state, data);
    }

    public void onResult(ServiceState state, Object data) {
    }
}
