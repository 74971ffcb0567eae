package de.sytavia.sst.shared.lang;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Base of iterators that fetch one element ahead. A subclass implements {@link #_next()} and calls {@link #init()}
 * last in its initializer, once its own fields are set.
 *
 * @param <T> element type
 */
public abstract class AbstractIterator<T> implements Iterator<T> {

    /**
     * Null marks the end, so a null element ends the iteration early.
     */
    private T next;

    /**
     * @return the next element, or {@code null} at the end
     */
    protected abstract T _next();

    /**
     * Fetches the first element.
     */
    protected void init() {
        // Kept out of the constructor, since _next() would run before the subclass fields are
        // assigned.
        next = _next();
    }

    @Override
    public boolean hasNext() {
        return next != null;
    }

    @Override
    public T next() {
        if (next == null) {
            throw new NoSuchElementException();
        }
        T t = next;
        next = _next();
        return t;
    }
}
