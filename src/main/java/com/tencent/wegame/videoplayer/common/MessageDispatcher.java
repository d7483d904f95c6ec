/*
 * Forwards named events to one static listener; when none is set, notifyListener drops the event.
 */
package com.tencent.wegame.videoplayer.common;

import android.content.Context;

public class MessageDispatcher {

    public interface Listener {
        public void onEvent(Context ctx, String event, String... params);
    }

    /**
     * Package-private, so only code in this package can install the listener.
     */
    static Listener listener;

    public static void notifyListener(Context ctx, String event, String... params) {
        if (listener != null) {
            listener.onEvent(ctx, event, params);
        }
    }

}
