/*
 * Runs Runnables on one shared thread pool whose queue orders tasks by priority, higher first.
 * post and postLowPriority wrap each task with priority 1 or 0. postDelayed2 hands a wrapper to
 * BackgroundExecutor, which posts the task after the delay. execute2 goes through SerialExecutor,
 * which feeds the same pool one task at a time in submission order.
 */
package com.tencent.common.threadutil;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskDispatcher {
	static volatile TaskDispatcher instance;

	private Executor consumerExecutor;
	private Executor serialExecutor;

	public TaskDispatcher() {
		consumerExecutor = createExecutor("Consumer");
		serialExecutor = new TaskDispatcher.SerialExecutor(consumerExecutor);
	}

	/**
	 * Double-checked locking; the volatile field makes the fully built instance visible to other
	 * threads.
	 */
	public static TaskDispatcher getInstance() {
		if (instance == null) {
			synchronized (TaskDispatcher.class) {
				if (instance == null) {
					instance = new TaskDispatcher();
				}
			}
		}

		return instance;
	}

	/**
	 * Allows 5 core threads and, on an eight-core device, 5 + 8 * 4 = 37 maximum threads.
	 */
	public static ExecutorService createExecutor(String prefix) {
		int processor = 5 + Runtime.getRuntime().availableProcessors() * 4;
		int workers = processor;
		return createThreadPool(prefix, 5, workers, true);
	}

	/**
	 * With a priority queue every task that has to be queued must be Comparable, such as
	 * PrioritizedRunnable; a plain Runnable or a task from submit fails there. Both queue kinds
	 * are unbounded, so ThreadPoolExecutor never grows past coreThreads, and the 5-second
	 * keep-alive applies only to threads beyond that.
	 */
	public static ExecutorService createThreadPool(final String prefix, int coreThreads, int maxThreads, boolean priority) {
		TimeUnit unit = TimeUnit.SECONDS;
		ThreadFactory factory = new ThreadFactory() {
			private final AtomicInteger count = new AtomicInteger(1);

			@Override
			public Thread newThread(Runnable r) {
				// Names threads per pool as prefix #1, #2, and so on.
				String name = prefix + " #" + count.getAndIncrement();
				return new Thread(r, name);
			}
		};
		BlockingQueue<Runnable> queue = (BlockingQueue<Runnable>) (priority ? new PriorityBlockingQueue() : new LinkedBlockingQueue());
		return new ThreadPoolExecutor(coreThreads, maxThreads, 5L, unit, queue, factory);
	}

	public void post(Runnable runnable) {
		postDelayed2(runnable, 0L);
	}

	/**
	 * A delay of zero or less posts at once; either way the task runs at priority 1.
	 */
	public void postDelayed2(final Runnable runnable, long delay) {
		if (delay > 0L) {
			Runnable runnable1 = new Runnable() {
				@Override
				public void run() {
					TaskDispatcher.this.postWithPriority(runnable, 1);
				}
			};
			BackgroundExecutor.getInstance().postDelayed(runnable1, delay);
		} else {
			this.postWithPriority(runnable, 1);
		}

	}

	public void postLowPriority(Runnable runnable) {
		this.postWithPriority(runnable, 0);
	}

	public void execute2(Runnable runnable) {
		serialExecutor.execute(runnable);
	}

	public void postWithPriority(Runnable runnable, int priority) {
		Executor executor = this.consumerExecutor;
		prepare(executor);
		executor.execute(new TaskDispatcher.PrioritizedRunnable(runnable, priority));
	}

	public static void prepare(Executor executor) {
	}

	public static class SerialExecutor implements Executor {
		private final ArrayDeque<Runnable> tasks;
		private Executor delegate;
		private Runnable active;

		public SerialExecutor(Executor executor) {
			if (executor == null) {
				throw new IllegalArgumentException("executor null !");
			} else {
				this.delegate = executor;
				this.tasks = new ArrayDeque();
			}
		}

		/**
		 * Each wrapper schedules the next task in finally, so a throwing task doesn't stall the
		 * queue; the chain is restarted here only when no task is active.
		 */
		public synchronized void execute(Runnable r) {
			this.tasks.offer(new TaskDispatcher.PrioritizedRunnable(r, 1) {
				public void run() {
					try {
						super.run();
					} finally {
						SerialExecutor.this.scheduleNext();
					}

				}
			});
			if (this.active == null) {
				this.scheduleNext();
			}

		}

		protected synchronized void scheduleNext() {
			// active becomes null once the deque is empty, which lets the next execute start the
			// chain again.
			if ((this.active = this.tasks.poll()) != null) {
				this.delegate.execute(this.active);
			}

		}
	}

	/**
	 * Sorts by priority only; tasks with equal priority have no guaranteed order in the pool's
	 * queue.
	 */
	private static class PrioritizedRunnable implements Comparable, Runnable {
		private Runnable runnable;
		private int priority;

		public int compareTo(Object o) {
			return this.compare((TaskDispatcher.PrioritizedRunnable) o);
		}

		public PrioritizedRunnable(Runnable runnable, int priority) {
			this.runnable = runnable;
			this.priority = priority;
		}

		public void run() {
			this.runnable.run();
		}

		public int compare(TaskDispatcher.PrioritizedRunnable other) {
			// Higher priority sorts first: comparing priority 1 against 0 gives 0 - 1 = -1.
			return other.priority - this.priority;
		}

		public boolean equals(Object o) {
			if (this == o) {
				return true;
			} else if (o != null && this.getClass() == o.getClass()) {
				TaskDispatcher.PrioritizedRunnable that = (TaskDispatcher.PrioritizedRunnable) o;
				if (this.priority != that.priority) {
					return false;
				} else {
					return this.runnable != null ? this.runnable.equals(that.runnable) : that.runnable == null;
				}
			} else {
				return false;
			}
		}

		public int hashCode() {
			int result = this.runnable != null ? this.runnable.hashCode() : 0;
			result = 31 * result + this.priority;
			return result;
		}
	}
}
