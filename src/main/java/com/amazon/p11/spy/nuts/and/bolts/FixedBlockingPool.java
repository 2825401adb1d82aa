package com.amazon.p11.spy.nuts.and.bolts;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Thread-safe fixed-size pool of elements.
 *
 * @param <T> the element type
 */
public class FixedBlockingPool<T> {

    private final BlockingQueue<T> objects;

    public FixedBlockingPool(T[] values) {
        // Capacity equals the number of initial values, so the pool can never hold more than it
        // started with. A null value makes add throw.
        this.objects = new ArrayBlockingQueue<>(values.length);
        for (int i = 0; i < values.length; i++) {
            this.objects.add(values[i]);
        }
    }

    /**
     * Blocks until a thing is available.
     *
     * @return the thing
     * @throws InterruptedException if interrupted while waiting
     */
    public T borrow() throws InterruptedException {
        return this.objects.take();
    }

    /**
     * Does not block, and does not return any exception. If release is called too many times, or
     * release is called with an object that was not obtained from a borrow, then undefined behavior
     * will ensue.
     */
    public void release(T value) {
        // Once the pool is full again, offer returns false and the extra value is silently
        // dropped.
        this.objects.offer(value);
    }

    /**
     * Counts only the elements currently available, not the ones borrowed.
     */
    public int size() {
        return this.objects.size();
    }
}
