package de.sytavia.sst.shared.lang;

import java.util.Iterator;

import org.apache.commons.collections4.iterators.ArrayIterator;

/**
 * Iterable container for the elements of implementing enums
 *
 * @param <T> element type
 */
public class ElementsOfImplementingEnums<T> implements Iterable<T> {

    private final ImplementingClasses<T> enums;

    /**
     * Constructor
     *
     * @param abstractType      basic type
     * @param metaInfDirectory  directory within "META-INF"; may be {@code null}
     */
    public ElementsOfImplementingEnums(Class<T> abstractType, String metaInfDirectory) {
        enums = new ImplementingClasses<>(abstractType, metaInfDirectory);
    }

    /**
     * Constructor
     *
     * @param abstractType      basic type
     * @param classLoader       loader for classes
     * @param metaInfDirectory  directory within "META-INF"; may be {@code null}
     */
    public ElementsOfImplementingEnums(Class<T> abstractType, ClassLoader classLoader, String metaInfDirectory) {
        enums = new ImplementingClasses<>(abstractType, classLoader, metaInfDirectory);
    }

    /**
     * Returns an iterator containing all elements of all implementing enums.
     */
    @Override
    public Iterator<T> iterator() {
        // Each call starts a fresh pass over ImplementingClasses, so iterating twice reads the
        // resource files twice.
        final Iterator<Class<T>> enums = this.enums.iterator();
        return new AbstractIterator<T>() {
            Iterator<T> elements;

            {
                init();
            }

            @Override
            protected T _next() {
                // The loop skips enums without constants until one yields an element. It returns
                // null once no class remains.
                while (elements == null || !elements.hasNext()) {
                    if (enums == null || !enums.hasNext()) {
                        return null;
                    }
                    Class cls = enums.next();
                    // A listed class that is not an enum aborts with IllegalArgumentException.
                    // This can happen after elements of earlier enums have already been handed
                    // out.
                    if (!cls.isEnum()) {
                        throw new IllegalArgumentException("\"" + cls.getName() + "\" is no enum");
                    }
                    // The raw Class makes getEnumConstants return a plain array, walked in
                    // declaration order.
                    elements = new ArrayIterator(cls.getEnumConstants());
                }
                return elements.next();
            }
        };
    }

}
