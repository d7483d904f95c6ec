/*
 * Runnable posted for channel type 2; it passes the first proto-1 URL and true to the listener
 * when one is set.
 */
package com.tencent.rtmp;

import java.util.Vector;

final class Proto1UrlNotifier implements Runnable {
    final AccelerateUrlFetcher owner;
    final Vector urls;

    Proto1UrlNotifier(AccelerateUrlFetcher urlFetcher, Vector v) {
        this.owner = urlFetcher;
        this.urls = v;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.owner.listener != null) {
            this.owner.listener.a((String) this.urls.elementAt(0), true);
        }
    }
}
