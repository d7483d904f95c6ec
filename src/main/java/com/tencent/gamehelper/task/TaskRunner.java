package com.tencent.gamehelper.task;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs tasks one after another: each starts when the one before it reported success; a failure
 * ends the run.
 */
public class TaskRunner {

    private final List<BaseTask> tasks;
    private int index = -1;

    public TaskRunner(List<BaseTask> tasks) {
        this.tasks = tasks != null ? new ArrayList<>(tasks) : new ArrayList<BaseTask>();
    }

    public void run() {
        startNext();
    }

    private void startNext() {
        BaseTask task;
        synchronized (this) {
            index++;
            if (index >= tasks.size()) {
                return;
            }
            task = tasks.get(index);
        }
        task.attach(this);
        task.startItemTask();
    }

    void onTaskResult(BaseTask task, boolean success) {
        synchronized (this) {
            if (index < 0 || index >= tasks.size() || tasks.get(index) != task) {
                return;
            }
        }
        if (success) {
            startNext();
        }
    }

    /** True once every task has started and none is left. */
    public synchronized boolean isFinished() {
        return index >= tasks.size() - 1;
    }
}
