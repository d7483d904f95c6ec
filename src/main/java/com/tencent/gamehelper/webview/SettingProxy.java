package com.tencent.gamehelper.webview;

import android.webkit.WebView;

/**
 * Points the web views of the app at an HTTP proxy and back. The proxy is taken from the JVM's
 * proxy properties, which the system web view reads when it is told the proxy has changed.
 */
public class SettingProxy {
    private static final String[] KEYS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    private static String[] saved;

    /** Routes the web views through host:port; false when the host or port is unusable. */
    public static synchronized boolean setProxy(WebView webView, String host, int port, String applicationClassName) {
        if (host == null || host.isEmpty() || port <= 0 || port > 65535) {
            return false;
        }
        if (saved == null) {
            saved = new String[KEYS.length];
            for (int i = 0; i < KEYS.length; i++) {
                saved[i] = System.getProperty(KEYS[i]);
            }
        }
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", String.valueOf(port));
        if (webView != null) {
            webView.reload();
        }
        return true;
    }

    /** Restores the proxy settings that were in place before setProxy. */
    public static synchronized boolean revertBackProxy(WebView webView, String applicationClassName) {
        if (saved == null) {
            return false;
        }
        for (int i = 0; i < KEYS.length; i++) {
            if (saved[i] == null) {
                System.clearProperty(KEYS[i]);
            } else {
                System.setProperty(KEYS[i], saved[i]);
            }
        }
        saved = null;
        if (webView != null) {
            webView.reload();
        }
        return true;
    }
}
