/*
 * Dispatches moment events to listeners registered per MsgId, keyed by the enum's ordinal and held
 * through weak references so registering does not keep a listener alive. post enqueues a Message
 * on a Handler bound to the game-tool looper, and handleMessage later delivers it on that looper's
 * thread. The listeners map is the shared state, and every read or write of it happens under its
 * own monitor.
 */
package com.tencent.gamehelper.ui.moment.msgcenter;

import android.os.Handler;
import android.os.Message;

import com.tencent.gamehelper.device.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class MomentMessageCenter {

    /**
     * Maps a MsgId ordinal to the weak references registered for it; ids whose references have all
     * been cleared are dropped during addListener.
     */
    private HashMap<Integer, HashSet<WeakReference<MsgListener>>> listeners = new HashMap<>();

    private Handler handler = new Handler(DeviceInfo.getInstance().getGameToolLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int msgId = msg.what;
            // The set is copied under the lock and listeners are called outside it, so onMessage
            // can add or remove registrations without blocking or altering the set being iterated.
            HashSet<WeakReference<MsgListener>> sets = new HashSet<>();
            synchronized (listeners) {
                if (listeners.containsKey(msgId)) {
                    sets.addAll(listeners.get(msgId));
                }
            }
            if (!sets.isEmpty()) {
                // Turns the ordinal back into the enum, which depends on what always being set
                // from MsgId.ordinal() as post does.
                MsgId id = MsgId.values()[msgId];
                for (WeakReference<MsgListener> weakRef : sets) {
                    // A reference already cleared by garbage collection is skipped silently.
                    MsgListener listener = weakRef.get();
                    if (listener != null) {
                        listener.onMessage(id, msg.obj);
                    }
                }
            }
        }
    };


    /**
     * Returns false for a null listener or one already registered for this id, compared by
     * identity; otherwise stores a new weak reference and returns true.
     */
    public boolean addListener(MsgId msgId, MsgListener listener) {
        if (listener == null) {
            return false;
        }
        int id = msgId.ordinal();
        synchronized (listeners) {
            boolean isNew = true;
            if (listeners.containsKey(id)) {
                HashSet<WeakReference<MsgListener>> sets = listeners.get(id);
                for (WeakReference<MsgListener> weakRef : sets) {
                    if (weakRef.get() == listener) {
                        isNew = false;
                        break;
                    }
                }
                if (!isNew) {
                    return false;
                } else {
                    sets.add(new WeakReference<MsgListener>(listener));
                }
            } else {
                HashSet<WeakReference<MsgListener>> sets = new HashSet<>();
                sets.add(new WeakReference<MsgListener>(listener));
                listeners.put(id, sets);
            }

            /**
             * remove null listener.
             */
            Iterator<Map.Entry<Integer, HashSet<WeakReference<MsgListener>>>> iterator = listeners.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, HashSet<WeakReference<MsgListener>>> entry = iterator.next();
                HashSet<WeakReference<MsgListener>> sets = new HashSet<>();
                for (WeakReference<MsgListener> weakRef : entry.getValue()) {
                    if (weakRef.get() != null) {
                        sets.add(weakRef);
                    }
                }
                if (sets.size() == 0) {
                    iterator.remove();
                } else {
                    entry.setValue(sets);
                }
            }

        }
        return true;
    }

    public boolean removeListener(MsgId msgId, MsgListener listener) {
        if (listener == null) {
            return false;
        }

        int id = msgId.ordinal();
        synchronized (listeners) {
            if (listeners.containsKey(id)) {
                HashSet<WeakReference<MsgListener>> sets = listeners.get(id);
                for (WeakReference<MsgListener> weakRef : sets) {
                    if (weakRef.get() == listener) {
                        // Returns right after removing, so the loop never continues over the set
                        // it just modified.
                        sets.remove(weakRef);
                        return true;
                    }
                }
            }

        }
        return false;
    }


    /**
     * Delivery is asynchronous: this returns before any listener runs, and object is handed to
     * each listener as is.
     */
    public void post(MsgId msgId, Object object) {
        Message message = handler.obtainMessage();
        message.what = msgId.ordinal();
        message.obj = object;
        handler.sendMessage(message);
    }

}
