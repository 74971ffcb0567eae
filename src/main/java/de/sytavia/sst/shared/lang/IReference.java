package de.sytavia.sst.shared.lang;

/**
 * An interface describing an {@link Exception}-guarded reference with "getter" and "setter"
 *
 * @param <T> value type
 * @param <E>   exception type
 */
public interface IReference<T, E extends Exception> extends Getter<T, E> {
    /**
     * Setter method
     *
     * @param value new value
     * @throws E on failure
     */
    void set(T value) throws E;
}
