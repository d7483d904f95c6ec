package com.tencent.gamehelper.task;

/**
 * One step of a {@link TaskRunner}: it starts its work in startItemTask and reports the outcome
 * with runResult.
 */
public abstract class BaseTask {

    private TaskRunner runner;

    void attach(TaskRunner runner) {
        this.runner = runner;
    }

    protected abstract void startItemTask();

    /** Ends this step: on success the runner starts the next one, on failure it stops. */
    protected void runResult(boolean success) {
        if (runner != null) {
            runner.onTaskResult(this, success);
        }
    }
}
