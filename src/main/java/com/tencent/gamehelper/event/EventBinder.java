/*
 * Groups listener registrations made through EventManager so their owner can undo them all with
 * one unbindAll call.
 */
package com.tencent.gamehelper.event;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量管理监听事件的绑定
 */
public class EventBinder {

	/**
	 * Holds only pairs that register accepted, so duplicates it rejected are not unregistered
	 * later.
	 */
	List<Subscription> subscriptions = new ArrayList<>();

	public void bind(EventId id, EventListener listener) {
		boolean result = EventManager.getInstance().register(id, listener);
		if (result) {
			Subscription subscription = new Subscription(id, listener);
			subscriptions.add(subscription);
		}
	}

	/**
	 * Unregisters each recorded pair; the list itself is kept.
	 */
	public void unbindAll() {
		for (Subscription subscription : subscriptions) {
			EventManager.getInstance().unregister(subscription.eventId, subscription.listener);
		}
	}

	public static class Subscription {
		EventId eventId;
		EventListener listener;

		public Subscription(EventId eventId, EventListener listener) {
			this.eventId = eventId;
			this.listener = listener;
		}
	}
}
