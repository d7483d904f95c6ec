package com.tencent.wegame.common.thread;

import java.util.concurrent.atomic.AtomicInteger;

public class ThreadIdGenerator {

    private static final AtomicInteger counter = new AtomicInteger(1);

    /**
     * Thread-name suffix, shared across all pools, so names stay unique until the counter wraps.
     */
    public static int nextId() {
        return nextSequence();
    }

    // Returns the current value and advances the counter, wrapping back to 1 after 0xFFFFFF.
    public static int nextSequence() {
        int id;
        int next;
        // CAS loop so concurrent callers never get the same value between wraps.
        do {
            id = counter.get();
            next = id + 1;
            if (next > 0xFFFFFF) {
                next = 1;
            }
        } while (!counter.compareAndSet(id, next));
        return id;
    }

}
