/*
 * Carries every option for opening a web page as public fields, which callers set directly; the
 * builder covers only url and flag, plus the context given to newBuilder.
 */
package com.tencent.gamehelper.webview;

import android.app.Activity;
import android.content.Context;

/**
 * How to open a page in WebViewActivity: the url and the settings that
 * AccountLoginUtils.buildWebViewIntent turns into the activity's extras.
 */
public class WebViewParams {
    public Context context;
    public Activity activity;
    public String url;
    public String title;
    public int gameId;
    public String roleId;
    public int eventId;
    public int modId;
    public int buttonId;
    public String buttonName;
    /** The offline cache mode of the page (0: none). */
    public int cache;
    public int cacheMode;
    public String folder;
    public String start;
    public String startPage;
    public boolean loadLocalUrlDirect;
    public boolean loadLocalDirect;
    /**
     * isBack, switchGame and needToAddParamForNormal start true. Every other flag starts false,
     * numbers start at 0 and strings at null.
     */
    public boolean isBack = true;
    public boolean isEncrypt;
    public boolean switchGame = true;
    public boolean roleSwitch;
    /** Opens the page only when a role is bound for the game. */
    public boolean openWithRole;
    public boolean roleChecked;
    public boolean openWithCookie;
    public boolean withCookie;
    public boolean needToAddParamForNormal = true;
    public boolean needAddParam;
    public boolean extraParamEnabled;
    public boolean needHashCode;
    public boolean needProxy;
    public boolean fromButton;
    public boolean fromWebView;
    public boolean fromNotification;
    public boolean defaultStyle;
    public boolean showTitle;
    public boolean showShare;
    public boolean hasShareButton;
    public boolean autoLogin;
    public boolean isInfo;
    public boolean openInNewPage;
    public boolean flag;

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final WebViewParams params = new WebViewParams();

        /**
         * Package-private, so code outside this package starts from newBuilder.
         */
        Builder(Context context) {
            params.context = context;
        }

        public Builder url(String url) {
            params.url = url;
            return this;
        }

        public Builder flag(boolean flag) {
            params.flag = flag;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy. A setter called after build
         * changes the object already handed out, and every build of one builder yields that same
         * object.
         */
        public WebViewParams build() {
            return params;
        }
    }
}
