/*
 * Routes events from any thread to listeners on the looper thread supplied by DeviceInfo. register
 * and unregister edit a map from event ordinal to listener set under a lock on that map. post and
 * postArray queue a message whose what is the ordinal, and the handler later calls each listener
 * registered for it.
 */
package com.tencent.gamehelper.event;

import android.os.Handler;
import android.os.Message;

import com.tencent.gamehelper.device.DeviceInfo;

import java.util.HashMap;
import java.util.HashSet;

public class EventManager {
	private HashMap<Integer, HashSet<EventListener>> listeners = new HashMap();
	private volatile static EventManager instance = null;

	private Handler handler = new Handler(DeviceInfo.getInstance().getGameToolLooper()) {
		@Override
		public void handleMessage(Message msg) {
			int e = msg.what;
			// The set is copied under the lock and the listeners run after it is released, so a
			// listener may register or unregister during its callback without altering the set
			// being iterated.
			HashSet<EventListener> temp = new HashSet();
			synchronized (listeners) {
				if (listeners.containsKey(e)) {
					temp.addAll(listeners.get(e));
				}
			}

			if (!temp.isEmpty()) {
				// Turns the ordinal back into its enum constant for the callback.
				EventId id = EventId.values()[e];
				for (EventListener listener : temp) {
					listener.eventProc(id, msg.obj);
				}
			}
		}
	};

	/**
	 * Double-checked locking; volatile makes the fully built instance visible to other threads.
	 */
	public static EventManager getInstance() {
		if (instance == null) {
			synchronized (EventManager.class) {
				if (instance == null) {
					instance = new EventManager();
				}
			}
		}
		return instance;
	}

	private EventManager() {
	}

	/**
	 * Returns false for a null listener or for one already registered for this event, and true
	 * when it is added.
	 */
	public boolean register(EventId e, EventListener cb) {
		if (cb == null) {
			return false;
		}
		int event = e.ordinal();

		synchronized (listeners) {
			if (this.listeners.containsKey(event)) {
				HashSet<EventListener> tempEventListeners = this.listeners.get(event);
				if (tempEventListeners.contains(cb)) {
					return false;
				} else {
					tempEventListeners.add(cb);
				}
			} else {
				HashSet<EventListener> tempEventListeners = new HashSet<EventListener>();
				tempEventListeners.add(cb);
				this.listeners.put(event, tempEventListeners);
			}
		}
		return true;
	}

	/**
	 * Returns true only when the listener was present and removed; an emptied set stays in the
	 * map.
	 */
	public boolean unregister(EventId e, EventListener cb) {
		if (cb == null) {
			return false;
		}
		int event = e.ordinal();

		synchronized (listeners) {
			if (this.listeners.containsKey(event)) {
				HashSet<EventListener> tempEventListeners = this.listeners.get(event);
				if (tempEventListeners.contains(cb)) {
					tempEventListeners.remove(cb);
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}


	/**
	 * 发送消息
	 */
	public void post(EventId e, Object data) {
		// Delivery is asynchronous: this returns before any listener runs.
		Message msg = handler.obtainMessage();
		msg.what = e.ordinal();
		msg.obj = data;

		handler.sendMessage(msg);
	}

	/**
	 * 发送消息
	 *
	 * @param data 参数列表(Object...类型)，可以传递任意个数的任意类型对象
	 *             接收端在取消息时注意类型转换
	 */
	public void postArray(EventId e, Object... data) {
		Message msg = handler.obtainMessage();
		msg.what = e.ordinal();
		// obj holds the whole Object[] array, so receivers cast it to Object[] and read its
		// elements by position.
		msg.obj = data;

		handler.sendMessage(msg);
	}
}
