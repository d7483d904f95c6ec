package com.tencent.wegame.common.downloadservice;

/**
 * A download that a DownloadService runs: execute does the work on the service's thread and
 * returns whether it succeeded; a cancelable task can be stopped by cancel.
 */
public abstract class DownloadTask {

    /** What a running task reports to the service. */
    public interface TaskCallback {
    }

    private volatile boolean cancelled;

    public abstract String getId();

    public abstract boolean execute(TaskCallback callback);

    public boolean isCancelable() {
        return true;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
