package com.tencent.gamehelper.wxapi;

import android.app.Activity;

import com.tencent.gamehelper.ui.login.WXLoginCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * The screen WeChat answers to. A sign-in answer goes to the callback of the sign-in that asked
 * for it; the callback is used once.
 */
public class BaseWXEntryActivity extends Activity {

    private static WXLoginCallback loginCallback;

    public static synchronized void setLoginCallback(WXLoginCallback callback) {
        loginCallback = callback;
    }

    /** Hands WeChat's answer on; an answer other than a granted sign-in counts as failed. */
    protected void onResp(BaseResp resp) {
        WXLoginCallback callback;
        synchronized (BaseWXEntryActivity.class) {
            callback = loginCallback;
            loginCallback = null;
        }
        if (callback != null && resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                callback.onAuthSuccess((SendAuth.Resp) resp);
            } else {
                callback.onAuthFailed((SendAuth.Resp) resp);
            }
        }
        finish();
    }
}
