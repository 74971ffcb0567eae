package de.sytavia.sst.shared.lang;

/**
 * A {@link Reference} with {@link RuntimeException} type
 *
 * @param <T> stored value type
 */
public class DefaultReference<T>
        extends Reference<T, RuntimeException>
        implements DefaultGetter<T> {

    /**
     * Constructor
     */
    public DefaultReference() {
        // Fixing E to RuntimeException lets callers use get without handling checked exceptions.
        super();
    }

    /**
     * Constructor
     *
     * @param object initial value
     */
    public DefaultReference(T object) {
        super(object);
    }
}
