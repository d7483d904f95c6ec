/*
 * Routes debug and error log calls to one process-wide LogSink set through setLogger; while no
 * sink is set, initially or after passing null, each call is dropped.
 */
package cell.monitor;

import android.util.Log;

public final class CellLogger {

	private static LogSink sink = null;

	/**
	 * 设置log输出回调
	 * 
	 * @param sink
	 */
	public static void setLogger(final LogSink sink) {
		CellLogger.sink = sink;
	}

	private static boolean isEnabled() {
		return sink != null;
	}

	public final static void logDebug(String tag, String message) {
		if (isEnabled()) {
			sink.onLog(Log.DEBUG, tag, message);
		}
	}

	public final static void logError(String tag, String message) {
		if (isEnabled()) {
			sink.onLog(Log.ERROR, tag, message);
		}
	}

	public final static void logError(String tag, String message, Throwable throwable) {
		if (isEnabled()) {
			sink.onLog(Log.ERROR, tag, message, throwable);
		}
	}

}
