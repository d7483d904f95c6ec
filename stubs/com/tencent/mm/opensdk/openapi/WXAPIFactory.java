// Stand-in for the WeChat open SDK: a sign-in request opens WeChat's authorisation screen (here
// TypedWXAuthActivity, where the account is typed), which answers the app's entry activity
// (PACKAGE.wxapi.WXEntryActivity) with an authorisation code for that account. Other requests
// (sharing) are not sent.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            private String registeredAppId = appId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof SendAuth.Req)) {
                    return false;
                }
                context.startActivity(new Intent(context, TypedWXAuthActivity.class)
                        .putExtra(TypedWXAuthActivity.EXTRA_STATE, ((SendAuth.Req) req).state)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(TypedWXAuthActivity.EXTRA_ERR_CODE)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(TypedWXAuthActivity.EXTRA_ERR_CODE, 0);
                resp.code = intent.getStringExtra(TypedWXAuthActivity.EXTRA_CODE);
                resp.state = intent.getStringExtra(TypedWXAuthActivity.EXTRA_STATE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
