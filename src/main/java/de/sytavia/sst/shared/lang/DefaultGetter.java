package de.sytavia.sst.shared.lang;

/**
 * A {@link Getter} with {@link RuntimeException} type
 *
 * @param <T> stored value type
 */
public interface DefaultGetter<T> extends Getter<T, RuntimeException> {
}
