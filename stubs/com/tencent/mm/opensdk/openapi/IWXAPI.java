// Stand-in for the WeChat open SDK: the app's handle on WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Hands the request to WeChat; false when it could not be sent. */
    boolean sendReq(BaseReq req);

    boolean isWXAppInstalled();

    /** Tells the handler of WeChat's answer that started the entry activity; false for another intent. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
