package de.sytavia.sst.shared.lang;

/**
 * A function of two arguments that may throw a checked exception
 *
 * @param <T> first input type
 * @param <U> second input type
 * @param <R> return type
 * @param <E>   {@link Throwable} type
 */
public interface BiFunction1<T, U, R, E extends Throwable> {
    /**
     * @param t first input
     * @param u second input
     * @return result
     * @throws E on failure
     */
    R apply(T t, U u) throws E;
}
