package com.tencent.gamehelper.ui.login;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/** The answer to a WeChat authorisation request. */
public interface WXLoginCallback {
    void onAuthSuccess(SendAuth.Resp resp);

    /** The authorisation was refused, cancelled or could not be asked for (resp is then null). */
    void onAuthFailed(SendAuth.Resp resp);
}
