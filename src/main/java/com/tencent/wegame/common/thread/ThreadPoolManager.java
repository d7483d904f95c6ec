/*
 * Runs background work on one shared ThreadPoolExecutor whose PriorityBlockingQueue orders tasks
 * by PriorityRunnable priority, where lower values run first. post and postDelayed use priority 2,
 * and postHighPriority uses 0. Delayed posts wait on BackgroundExecutor's handler and are then
 * enqueued. executeSerial routes tasks through SerialExecutor, which hands them to the same pool
 * one at a time, in submission order. Pool threads are named "Consumer#n" and set their own
 * Android thread priority to 10.
 */
package com.tencent.wegame.common.thread;

import android.os.Process;

import com.tencent.common.threadutil.BackgroundExecutor;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    /**
     * Double-checked locking relies on the instance field being volatile, so other threads never
     * see a partly built manager.
     */
    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so each direct call builds a separate pool apart from the shared
     * instance.
     */
    public ThreadPoolManager() {
        int cpuCoreCount = Runtime.getRuntime().availableProcessors();

        // With 4 cores, poolSize is max(5, 5) = 5 and maxPoolSize is 9. With 8 cores, they are 9
        // and 17. Because the queue is unbounded, tasks beyond poolSize wait in the queue instead
        // of adding threads.
        int poolSize = Math.max(cpuCoreCount + 1, 5);
        int maxPoolSize = poolSize + cpuCoreCount;
        int keepAliveTime = 300;
        TimeUnit unit = TimeUnit.SECONDS;

        // PriorityBlockingQueue orders entries with compareTo, so everything given to ioExecutor
        // must be a PriorityRunnable. Tasks of equal priority have no guaranteed order.
        PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<Runnable>();

        ioExecutor = new ThreadPoolExecutor(poolSize, maxPoolSize,
                keepAliveTime, unit, queue,
                newThreadFactory("Consumer", 10));

        serialExecutor = new SerialExecutor(ioExecutor);
    }

    public void post(Runnable run) {
        postDelayed(run, 0);
    }

    /**
     * When delay is zero or negative, the task is enqueued at once on the caller's thread.
     * Otherwise the enqueue happens later, from the handler's thread.
     */
    public void postDelayed(final Runnable runnable, long delay) {
        if (delay > 0) {
            BackgroundExecutor.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    enqueue(runnable, 2);
                }
            }, delay);
        } else {
            enqueue(runnable, 2);
        }
    }

    public void postHighPriority(Runnable run) {
        enqueue(run, 0);
    }

    public void executeSerial(Runnable run) {
        serialExecutor.execute(run);
    }

    public void enqueue(Runnable run, int priority) {
        ioExecutor.execute(new PriorityRunnable(run, priority));
    }

    /**
     * compareTo casts its argument, so comparing against anything other than a PriorityRunnable
     * throws ClassCastException.
     */
    private static class PriorityRunnable implements Comparable, Runnable {

        private Runnable runnable;
        private int priority;

        @Override
        public int compareTo(Object o) {
            return comparePriority((PriorityRunnable) o);
        }

        public PriorityRunnable(Runnable runnable, int priority) {
            this.runnable = runnable;
            this.priority = priority;
        }

        @Override
        public void run() {
            runnable.run();
        }

        // Lower priority values are ordered first in the queue.
        public int comparePriority(PriorityRunnable other) {
            // For example, 0 against 2 gives -2, so the high-priority task sorts ahead.
            return this.priority - other.priority;
        }

        /**
         * Two entries are equal only when both the priority and the wrapped runnable match, in
         * line with hashCode below.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            PriorityRunnable that = (PriorityRunnable) o;

            if (priority != that.priority) {
                return false;
            }
            if (runnable != null ? !runnable.equals(that.runnable)
                    : that.runnable != null) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            int result = runnable != null ? runnable.hashCode() : 0;
            result = 31 * result + priority;
            return result;
        }
    }

    private Executor ioExecutor;
    private Executor serialExecutor;
    private static volatile ThreadPoolManager instance;

    /**
     * Each created thread gets a name from ThreadIdGenerator, such as "Consumer#1", and applies
     * the given Android priority once it starts.
     */
    public static ThreadFactory newThreadFactory(final String name,
                                                 final int priority) {
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "#"
                        + ThreadIdGenerator.nextId()) {
                    @Override
                    public void run() {
                        // This call must run inside run(), because Process.setThreadPriority(int)
                        // changes the calling thread, which here is the new thread itself.
                        Process.setThreadPriority(priority);
                        super.run();
                    }
                };
                return t;
            }
        };

        return factory;
    }

    /**
     * Keeps a FIFO deque of pending tasks and an "active" task. At most one task from this
     * executor is ever handed to the underlying pool at a time.
     */
    private static class SerialExecutor implements Executor {

        private Executor executor;
        private final ArrayDeque<PriorityRunnable> tasks;
        private PriorityRunnable active;

        public SerialExecutor(Executor executor) {
            if (executor == null) {
                throw new IllegalArgumentException("executor null !");
            }
            this.executor = executor;
            this.tasks = new ArrayDeque<PriorityRunnable>();
        }

        @Override
        public synchronized void execute(final Runnable r) {
            // The finally block starts the next task even if this one throws, so a failing task
            // does not stall the chain.
            tasks.offer(new PriorityRunnable(r, 2) {
                @Override
                public void run() {
                    try {
                        super.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });

            // If a task is already active, its finally block picks up the new one. This call only
            // restarts the chain when it is idle.
            if (active == null) {
                scheduleNext();
            }
        }

        /**
         * When the deque is empty, active is set to null, which lets the next execute call restart
         * the chain. Synchronising with execute keeps active and the deque consistent.
         */
        protected synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                executor.execute(active);
            }
        }
    }

}
