package de.sytavia.sst.shared.lang;

/**
 * An interface covering the "getter" part
 *
 * @param <T> stored value's type
 * @param <E>   {@link Throwable} type
 */
public interface Getter<T, E extends Throwable> {
    /**
     * Getter method
     *
     * @return current value
     * @throws E on failure
     */
    T get() throws E;
}
