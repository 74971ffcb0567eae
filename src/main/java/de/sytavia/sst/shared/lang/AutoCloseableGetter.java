package de.sytavia.sst.shared.lang;

/**
 * A {@link Getter} that is also {@link AutoCloseable}
 *
 * @param <T> value type
 * @param <E>   {@link Exception} type
 */
public interface AutoCloseableGetter<T, E extends Exception> extends AutoCloseable, Getter<T, E> {

}
