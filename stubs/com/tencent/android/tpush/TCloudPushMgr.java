// Stand-in for the Tencent cloud push / IM long connection: delivers messages to the user logged in on
// this machine, in process. The server stand-in hands each push to deliver(); pushes for a user who
// is not logged in wait until that user logs in, as offline messages do.
package com.tencent.android.tpush;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TCloudPushMgr {
    /** Event ids that reach MessageListener.onEvent: 3 when login is done, 1 when the user is logged out. */
    public static final int EVENT_FORCE_OFFLINE = 1;
    public static final int EVENT_REGISTERED = 3;

    public interface MessageListener {
        void onGetMessage(String message);

        void onEvent(int what, int code, String event);
    }

    private static final TCloudPushMgr instance = new TCloudPushMgr();
    private final Map<String, List<String>> pending = new HashMap<>();
    private MessageListener listener;
    private String userId;

    public static TCloudPushMgr getInstance() {
        return instance;
    }

    public synchronized void setMsgListener(MessageListener listener) {
        this.listener = listener;
    }

    /** Logs the user in: reports event 3, then hands over what was pushed while the user was away. */
    public void regAndLoginTCloudPush(String userId) {
        MessageListener l;
        List<String> waiting;
        synchronized (this) {
            this.userId = userId;
            l = listener;
            waiting = pending.remove(userId);
        }
        if (l != null) {
            l.onEvent(EVENT_REGISTERED, 0, "register succ");
            if (waiting != null) {
                for (String message : waiting) {
                    l.onGetMessage(message);
                }
            }
        }
    }

    public synchronized void unRegTCloudPush() {
        userId = null;
    }

    /** The user logged in here, or null. */
    public synchronized String getLoginUser() {
        return userId;
    }

    /** Drops the pushes still waiting for users not logged in: the server stand-in that kept them stopped. */
    public synchronized void dropPending() {
        pending.clear();
    }

    /** Pushes one message (the JSON text the app reads) to a user; kept until the user logs in. */
    public void deliver(String toUserId, String message) {
        MessageListener l = null;
        synchronized (this) {
            if (toUserId != null && toUserId.equals(userId) && listener != null) {
                l = listener;
            } else {
                List<String> list = pending.get(toUserId);
                if (list == null) {
                    list = new ArrayList<>();
                    pending.put(toUserId, list);
                }
                list.add(message);
            }
        }
        if (l != null) {
            l.onGetMessage(message);
        }
    }
}
