package com.tencent.wegame.common.servicecenter;

import android.content.Context;

/**
 * A module that registers its providers with the ServiceCenter.
 */
public interface ServiceModule {
    void onRegister(Context context, ServiceCenter serviceCenter);
}
