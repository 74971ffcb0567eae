package de.sytavia.sst.shared.lang.reflect;

/**
 * Common super-interface of the accessors of a value of type <code>T</code> held by an object of type <code>B</code>.
 */
public interface Accessor<T, B>
{
}
