/*
 * Callback run on EventManager's handler thread with the posted event and its data.
 */
package com.tencent.gamehelper.event;

public interface EventListener {

	void eventProc(EventId e, Object data);
}
