package de.sytavia.sst.shared.lang;

/**
 * A {@link Reference} that implements {@link AutoCloseable} and offers a {@link #closeAndSet(Object)} method that closes
 * the current value of the reference (if set) and replaces it by the new one.
 *
 * @param <T> value type
 * @param <E> exception type
 */
public abstract class AutoCloseableReference<T, E extends Exception> extends Reference<T, E> implements AutoCloseableGetter<T, E> {

    /**
     * Constructor
     *
     * @param object initial object
     */
    protected AutoCloseableReference(T object) {
        super(object);
    }

    /**
     * Constructor
     */
    protected AutoCloseableReference() {
        super();
    }

    /**
     * Closes the current value.
     * @throws E on failure
     */
    @Override
    public abstract void close()
            throws E;

    /**
     * Calls {@link #close()} on the current value (if set) and then sets the reference to {@code value}.
     * @param value new value
     * @throws E on failure
     */
    public void closeAndSet(T value)
            throws E {
        // close runs only when a value is stored. The finally block stores value even if close
        // throws, and that exception still propagates afterwards.
        try {
            if (tryGet() != null) {
                close();
            }
        } finally {
            // super.set bypasses any override of set in subclasses.
            super.set(value);
        }
    }
}
