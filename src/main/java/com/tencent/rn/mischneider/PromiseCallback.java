/*
 * Result channel for bridge queries, receiving either a success value or an error value.
 */
package com.tencent.rn.mischneider;

public interface PromiseCallback {

    void onSuccess(Object result);
    void onError(Object e);

}
