/*
 * Runnable posted to the player's handler after every attempt has failed; it passes a null URL and
 * false to the listener, if one is set.
 */
package com.tencent.rtmp;

final class FailureNotifier implements Runnable {
    final AccelerateUrlFetcher owner;

    FailureNotifier(AccelerateUrlFetcher urlFetcher) {
        this.owner = urlFetcher;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.owner.listener != null) {
            this.owner.listener.a(null, false);
        }
    }
}
