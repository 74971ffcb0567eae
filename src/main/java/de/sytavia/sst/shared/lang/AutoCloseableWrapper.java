package de.sytavia.sst.shared.lang;

/**
 * Wrapper for {@link AutoCloseable} objects.
 *
 * @param <T> type of wrapped object
 * @param <E> exception type
 */
public class AutoCloseableWrapper<T extends AutoCloseable, E extends Exception>
        extends AutoCloseableReference<T, E>  {
    private final Class<E> exceptionType;

    /**
     * Constructor
     *
     * @param object wrapped object
     * @param exceptionType exception type
     */
    public AutoCloseableWrapper(T object, Class<E> exceptionType) {
        super(object);
        this.exceptionType = exceptionType;
    }

    /**
     * Constructor
     *
     * @param object wrapped object
     * @deprecated use overloading with exception type
     */
    @Deprecated
    public AutoCloseableWrapper(T object) {
        // The raw Class cast fits Exception.class to Class<E> unchecked. E stays whatever the
        // caller declares.
        this(object, (Class<E>) (Class) Exception.class);
    }

    /**
     * Constructor
     *
     * @param exceptionType exception type
     */
    public AutoCloseableWrapper(Class<E> exceptionType) {
        this(null, exceptionType);
    }

    /**
     * Forwards call to wrapped object.
     * @throws E on failure
     */
    @Override
    public void close()
            throws E {
        // With nothing stored, close does nothing. The stored object stays in place after closing,
        // so a second call closes it again.
        AutoCloseable c = tryGet();
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                LangUtils.throwTyped(e, exceptionType);
            }
        }
    }
}
