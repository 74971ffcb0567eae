package de.sytavia.sst.shared.lang;

/**
 * A function that may throw a checked exception
 *
 * @param <T> input type
 * @param <R> return type
 * @param <E>   {@link Throwable} type
 */
public interface Function1<T, R, E extends Throwable> {
    /**
     * @param t input
     * @return result
     * @throws E on failure
     */
    R apply(T t) throws E;
}
