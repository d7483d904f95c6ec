/*
 * Holds process-wide sharing state in a lazily created singleton. The first getInstance call also
 * builds the QQ Tencent instance and the WeChat API client, registers the WeChat app id, and reads
 * the app name string. It stores all of these in static fields. Share requests go through
 * dispatchShare, which only forwards them to the single ShareCallback set with setListener.
 */
package com.tencent.wegame.common.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.wegame.common.app.AppContext;
import com.tencent.wegame.common.config.AppConfig;
import com.tencent.wegame.common.eventbus.EventBusId;

@Deprecated
public class ShareManager {

    /**
     * Static fields are filled only when the instance is first created. AppContext must already
     * hold a context here, because its resources are read for the app name.
     */
    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();

                    Context context = AppContext.getContext();
                    tencent = Tencent.createInstance(AppConfig.QQ_APP_ID, context);
                    wxApi = WXAPIFactory.createWXAPI(context,
                            AppConfig.WX_APP_ID);
                    wxApi.registerApp(AppConfig.WX_APP_ID);
                    appName = context.getResources().getString(
                            ShareResources.Strings.app_name);
                }
            }
        }
        return instance;
    }

    /**
     * Only one callback is kept, and each call replaces the previous one.
     */
    public void setListener(ShareCallback listener) {
        this.listener = listener;
    }

    public void dispatchShare(Context context, String shareTitle,
                              Bitmap shareThumb, boolean isHighLight) {
        // With no listener set, the share request is dropped without any effect.
        if (listener != null) {
            listener.onShare(context, shareTitle, shareThumb, isHighLight);
        }
    }

    public interface ShareCallback {
        public void onShare(Context context, String shareTitle,
                            Bitmap shareThumb, boolean isHighLight);
    }

    private static final String TAG = "devuser|" + ShareManager.class.getSimpleName();

    private static Tencent tencent;
    private static ShareManager instance;
    private static IWXAPI wxApi;
    private static String appName;
    private static EventBusId.Share.ShareSource shareSource = EventBusId.Share.ShareSource.SHARE_SOURCE_NULL;

    private ShareCallback listener;
}
