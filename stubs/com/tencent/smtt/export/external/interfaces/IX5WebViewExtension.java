// Stand-in for the X5 (TBS) web kit: hands web views on to android.webkit.WebView; no X5 core.
package com.tencent.smtt.export.external.interfaces;

import android.os.Bundle;

/** The extension that an X5 core offers; with no core there is none (WebView.getX5WebViewExtension answers null). */
public interface IX5WebViewExtension {
    int getQQBrowserVersion();

    Object invokeMiscMethod(String method, Bundle args);
}
