package de.sytavia.sst.shared.lang;

/**
 * A runnable that may throw a checked exception
 *
 * @param <E>   {@link Throwable} type
 */
public interface Runnable1<E extends Throwable> {
    /**
     * @throws E on failure
     */
    void run() throws E;
}
