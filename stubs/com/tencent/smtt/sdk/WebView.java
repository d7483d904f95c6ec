// Stand-in for the X5 (TBS) web kit: hands web views on to android.webkit.WebView; no X5 core.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0: no X5 core is installed. */
    public static int getTbsCoreVersion(Context context) {
        return 0;
    }

    public static int getTbsSDKVersion(Context context) {
        return 0;
    }

    public static String getCrashExtraMessage(Context context) {
        return "";
    }

    private WebSettings settings;
    /** The page's address while the last load was a javascript: call, which runs in the page and keeps its address. */
    private String pageUrl;

    @Override
    public void loadUrl(String url) {
        if (url != null && url.startsWith("javascript:")) {
            pageUrl = getUrl();
        }
        super.loadUrl(url);
    }

    /** The address of the last page loaded, as a WebView answers it. */
    @Override
    public String getUrl() {
        String url = super.getUrl();
        return url != null && url.startsWith("javascript:") ? pageUrl : url;
    }

    /** The settings of the android.webkit.WebView underneath, in X5's type. */
    @Override
    public WebSettings getSettings() {
        if (settings == null) {
            settings = new WebSettings(super.getSettings());
        }
        return settings;
    }

    @Override
    public WebBackForwardList copyBackForwardList() {
        return new WebBackForwardList(super.copyBackForwardList());
    }

    /** No X5 core is loaded, so there is no X5 extension. */
    public com.tencent.smtt.export.external.interfaces.IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    public int getWebScrollY() {
        return getScrollY();
    }
}
