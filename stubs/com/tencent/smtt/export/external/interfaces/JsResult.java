// Stand-in for the X5 (TBS) web kit: hands web views on to android.webkit.WebView; no X5 core.
package com.tencent.smtt.export.external.interfaces;

/** The answer to a JS dialog. */
public interface JsResult {
    void confirm();

    void cancel();
}
