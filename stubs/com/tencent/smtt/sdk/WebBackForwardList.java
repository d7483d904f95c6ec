// Stand-in for the X5 (TBS) web kit: hands web views on to android.webkit.WebView; no X5 core.
package com.tencent.smtt.sdk;

import android.webkit.WebHistoryItem;

/** The back/forward list of the android.webkit.WebView underneath. */
public class WebBackForwardList extends android.webkit.WebBackForwardList {
    private final android.webkit.WebBackForwardList base;

    WebBackForwardList(android.webkit.WebBackForwardList base) {
        this.base = base;
    }

    @Override
    public WebHistoryItem getCurrentItem() {
        return base.getCurrentItem();
    }

    @Override
    public int getCurrentIndex() {
        return base.getCurrentIndex();
    }

    @Override
    public WebHistoryItem getItemAtIndex(int index) {
        return base.getItemAtIndex(index);
    }

    @Override
    public int getSize() {
        return base.getSize();
    }

    @Override
    protected android.webkit.WebBackForwardList clone() {
        return new WebBackForwardList(base);
    }
}
