package de.sytavia.sst.shared.lang;

/**
 * A consumer that may throw a checked exception
 *
 * @param <T> input type
 * @param <E>   {@link Throwable} type
 */
public interface Consumer1<T, E extends Throwable> {
    /**
     * @param t input
     * @throws E on failure
     */
    void accept(T t) throws E;
}
