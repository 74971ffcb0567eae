/*
 * Backs ReferenceCache with soft references, which the garbage collector may clear when it needs
 * memory.
 */
package de.sytavia.sst.shared.lang;

import java.lang.ref.SoftReference;

public abstract class SoftReferenceCache<T, E extends Throwable> extends ReferenceCache<T, E>
{

    @Override
    protected java.lang.ref.Reference<T> newReference(T object)
    {
        return new SoftReference<>(object);
    }
}
