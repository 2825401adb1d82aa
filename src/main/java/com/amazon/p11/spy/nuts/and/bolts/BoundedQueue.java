/*
 * Wraps a fixed-capacity ArrayBlockingQueue under a name that only appears in toString. Adding
 * never blocks: add returns false once the queue holds capacity elements. poll either returns null
 * at once when the queue is empty, or waits up to the given timeout. The constructor and add
 * reject null through Pre, which throws IllegalArgumentException.
 */
package com.amazon.p11.spy.nuts.and.bolts;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A bounded Queue implementation.
 *
 * @param <T> the element type
 */
public class BoundedQueue<T> {

    private final String name;
    private final int capacity;
    private final ArrayBlockingQueue<T> delegate;

    public String getName() {
        return name;
    }

    public BoundedQueue(String name, int capacity) {
        Pre.isNotNull(name, "name must not be null");
        Pre.isTrue(capacity > 0, "capacity must be greater than 0");
        this.name = name;
        this.capacity = capacity;
        this.delegate = new ArrayBlockingQueue<>(capacity);
    }

    public BoundedQueue(int capacity) {
        this("<undefined>", capacity);
    }

    /**
     * Uses offer, so a full queue drops the value and returns false; with capacity 2 and two
     * elements held, a third add returns false.
     */
    public boolean add(T value) {
        Pre.isNotNull(value, "cannot add a null element");
        return this.delegate.offer(value);
    }

    public int capacity() {
        return this.capacity;
    }

    public int size() {
        return this.delegate.size();
    }

    public void clear() {
        this.delegate.clear();
    }

    public T poll() {
        return this.delegate.poll();
    }

    public T poll(long timeout, TimeUnit unit) throws InterruptedException {
        return this.delegate.poll(timeout, unit);
    }

    public T[] toArray(T[] array) {
        return this.delegate.toArray(array);
    }

    public Iterator<T> iterator() {
        return this.delegate.iterator();
    }

    public void drainTo(List<T> dest) {
        this.delegate.drainTo(dest);
    }

    /**
     * Moves at most maxElements from the head, in queue order, into dest.
     */
    public void drainTo(List<T> dest, int maxElements) {
        this.delegate.drainTo(dest, maxElements);
    }

    @Override
    public String toString() {
        return "BoundedQueue" + "[name=" + this.name + ", capacity=" + this.capacity + ", size=" + this.size() + "]";
    }
}
