package de.sytavia.sst.shared.lang;

/**
 * Interface for methods processing some input {@code T} and outputting a result of type {@code R}
 *
 * @param <T> input type
 * @param <R> return type
 * @param <E>   {@link Throwable} type
 */
public interface Function<T, R, E extends Throwable> {
    /**
     * The actual processing logic
     *
     * @throws E on failure
     */
    R evaluate(T input) throws E;
}
