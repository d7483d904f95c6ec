// Stand-in for the IM SDK (TIM): the callback of an operation with a result.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
