/*
 * Receives log lines with an android.util.Log priority, tag and message.
 */
package cell.monitor;

public interface LogSink {
	void onLog(int priority, String tag, String message);

	void onLog(int priority, String tag, String message, Throwable throwable);
}
