package com.tencent.gamehelper.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.gamehelper.ui.login.WXLoginCallback;
import com.tencent.gamehelper.ui.share.ShareUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The screen WeChat answers to. A sign-in answer goes to the callback of the sign-in that asked
 * for it; the callback is used once.
 */
public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static WXLoginCallback loginCallback;

    public static synchronized void setLoginCallback(WXLoginCallback callback) {
        loginCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ShareUtil.getInstance().getWXApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    /** Hands WeChat's answer on; an answer other than a granted sign-in counts as failed. */
    @Override
    public void onResp(BaseResp resp) {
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
