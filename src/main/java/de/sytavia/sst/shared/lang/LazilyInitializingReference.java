/*
 * Reference whose get creates the value with newObject on first use and stores it.
 */
package de.sytavia.sst.shared.lang;

public abstract class LazilyInitializingReference<T, E extends Exception> extends Reference<T, E>
  {
  @Override
  public T get() throws E
    {
    T t = tryGet();
    // A null newObject result is never cached, so every later get calls newObject again.
    if (t == null)
      set(t = newObject());
    return t;
    }

  abstract protected T newObject() throws E;
  }
