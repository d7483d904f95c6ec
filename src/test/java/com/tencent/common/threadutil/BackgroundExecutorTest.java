/*
 * Checks the thread helpers under Robolectric's paused main looper. Work given to
 * BackgroundExecutor's post or its handler waits until the looper is idled and then runs on the
 * main thread, while execute runs its task on another thread. TaskDispatcher's postDelayed2 waits
 * out its delay on the looper's clock and then runs on a thread named "Consumer…".
 * ActivityHelper's checks are followed from a live activity through finishing to destroyed.
 */
package com.tencent.common.threadutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackgroundExecutorTest {

    @Test
    public void postAndTheHandlerRunOnTheUiThreadAndExecuteOffIt() throws Exception {
        final List<Thread> threads = new ArrayList<>();
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                threads.add(Thread.currentThread());
            }
        });
        BackgroundExecutor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                threads.add(Thread.currentThread());
            }
        });
        // The list is still empty because neither post runs before the looper is idled.
        assertTrue(threads.isEmpty());
        // Idling runs both posts in the order they were made, so index 0 is the executor's post
        // and index 1 the handler's.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        assertSame(Looper.getMainLooper().getThread(), threads.get(1));

        final AtomicReference<Thread> poolThread = new AtomicReference<>();
        // The pool thread runs outside the looper, so the test waits on a latch, for at most 5 s,
        // instead of idling.
        final CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                poolThread.set(Thread.currentThread());
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // A different thread from the main looper's shows that execute really hands the task off.
        assertNotSame(Looper.getMainLooper().getThread(), poolThread.get());
    }

    @Test
    public void runOnMainThreadRunsAtOnceOnTheUiThread() {
        final List<String> runs = new ArrayList<>();
        BackgroundExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                runs.add("now");
            }
        });
        assertEquals(1, runs.size());
    }

    @Test
    public void delayedDispatcherTaskWaitsThenRunsOnThePool() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Thread> thread = new AtomicReference<>();
        TaskDispatcher.getInstance().postDelayed2(new Runnable() {
            @Override
            public void run() {
                thread.set(Thread.currentThread());
                done.countDown();
            }
        }, 1000);

        // 999 ms of the 1000 ms delay has passed, so the task is not yet due; the 100 ms wait
        // confirms that nothing ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(done.await(100, TimeUnit.MILLISECONDS));
        // The last millisecond makes the task due, and it then runs on the pool.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(thread.get().getName().startsWith("Consumer"));
    }

    @Test
    public void activityIsInvalidOnceFinishingOrDestroyed() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        assertFalse(ActivityHelper.isInvalid(activity));

        // After finish the activity counts as invalid although it is not yet destroyed.
        activity.finish();
        assertTrue(ActivityHelper.isFinishing(activity));
        assertTrue(ActivityHelper.isInvalid(activity));
        assertFalse(ActivityHelper.isDestroyed(activity));

        controller.pause().stop().destroy();
        assertTrue(ActivityHelper.isActivityDestroyed(activity));
        // A null activity also counts as invalid.
        assertTrue(ActivityHelper.isInvalid(null));
    }
}
