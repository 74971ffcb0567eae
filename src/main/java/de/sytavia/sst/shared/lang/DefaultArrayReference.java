package de.sytavia.sst.shared.lang;

/**
 * An {@link ArrayReference} with {@link RuntimeException} type
 *
 * @param <T> stored array-typed value's element type
 */
public class DefaultArrayReference<T> extends ArrayReference<T, RuntimeException> implements DefaultGetter<T[]> {

    /**
     * Constructor. Forwards {@code object} to {@link Reference#Reference(Object)}.
     *
     * @param object initial object
     */
    public DefaultArrayReference(T[] object) {
        // Equality and hash code come from ArrayReference, so instances work as content-based map
        // keys.
        super(object);
    }

    /**
     * Constructor. Does nothing.
     */
    public DefaultArrayReference() {
    }
}
