/*
 * Caches a lazily created object behind a java.lang.ref.Reference chosen by the subclass. get
 * rebuilds the object with newObject when the reference is missing or its referent is gone, and
 * calls onObjectFound on a hit. The reference field is transient, so a deserialized cache starts
 * empty and rebuilds on the first get.
 */
package de.sytavia.sst.shared.lang;

import java.io.Serializable;

public abstract class ReferenceCache<T, E extends Throwable> implements Getter<T, E>, Serializable
{
    private transient java.lang.ref.Reference<T> ref;

    public ReferenceCache()
    {
    }

    @Override
    public T get() throws E
    {
        T t = ref == null ? null : ref.get();
        if (t == null)
        {
            t = newObject();
            ref = newReference(t);
        } else
        {
            onObjectFound(t);
        }
        return t;
    }

    protected abstract java.lang.ref.Reference<T> newReference(T object);

    protected void onObjectFound(T t) throws E
    {
    }

    protected abstract T newObject() throws E;

    public void clear()
    {
        if (ref != null)
        {
            ref.clear();
            ref = null;
        }
    }

}
