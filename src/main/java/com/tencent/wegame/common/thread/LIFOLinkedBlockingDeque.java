/*
 * Blocking deque whose offer() pushes onto the head, so head removals return the newest offered
 * item first.
 */
package com.tencent.wegame.common.thread;

import java.util.concurrent.LinkedBlockingDeque;

public class LIFOLinkedBlockingDeque<T> extends LinkedBlockingDeque<T> {

    @Override
    public boolean offer(T e) {
        return super.offerFirst(e);
    }

    @Override
    public T remove() {
        return super.removeFirst();
    }

}
