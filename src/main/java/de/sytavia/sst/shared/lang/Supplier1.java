package de.sytavia.sst.shared.lang;

/**
 * A supplier that may throw a checked exception; it has the shape of a {@link Getter}.
 *
 * @param <T> supplied value type
 * @param <E>   {@link Throwable} type
 */
public interface Supplier1<T, E extends Throwable> extends Getter<T, E> {
}
