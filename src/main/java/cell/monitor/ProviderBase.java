/*
 * Base lifecycle for providers: start on a Looper, stop, running flag.
 */
package cell.monitor;

import android.os.Looper;

public abstract class ProviderBase {

	/**
	 * running
	 */
	public volatile boolean running = false;

	public abstract void start(Looper looper);

	public abstract void stop();

}
