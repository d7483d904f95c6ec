// Stand-in for the IM SDK (TIM): the callback of an operation without a result.
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
