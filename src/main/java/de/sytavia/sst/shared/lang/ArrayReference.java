package de.sytavia.sst.shared.lang;

import java.util.Arrays;

/**
 * {@link Reference} for array-typed values
 *
 * @param <T> array element type
 * @param <E>   {@link Exception} type
 */
public class ArrayReference<T, E extends Exception> extends Reference<T[], E> {

    /**
     * Constructor. Forwards {@code object} to {@link Reference#Reference(Object)}.
     *
     * @param object initial object
     */
    public ArrayReference(T[] object) {
        super(object);
    }

    /**
     * Constructor. Does nothing.
     */
    public ArrayReference() {
    }

    /**
     * <p>{@inheritDoc}</p>
     * <p>This method compares the stored values as arrays using {@link Arrays#equals(Object[], Object[])}, i.e.
     * if both arrays, {@code this} and the other one, contain equal elements.</p>
     * @param obj the reference object with which to compare.
     * @return {@code true} if both arrays are equal that way
     */
    @Override
    public boolean equals(Object obj) {
        // Any ArrayReference qualifies, whatever its element or exception type. A null obj fails
        // this test and returns false.
        if (!(obj instanceof ArrayReference)) {
            return false;
        }
        // The raw cast drops the element type. Arrays.equals compares element by element with
        // equals, and two null arrays count as equal.
        return Arrays.equals(tryGet(), (Object[]) ((ArrayReference)obj).tryGet());
    }

    /**
     * <p>{@inheritDoc}</p>
     * <p>This method calculates the hash code using {@link org.apache.commons.lang3.ArrayUtils#hashCode(Object)}, i.e. it
     * depends on the stored referenced array's values.</p>
     * @return hash code based on stored array
     */
    @Override
    public int hashCode() {
        // Hashing the elements rather than the array identity keeps equal-content references
        // consistent with equals. ExceptionSet relies on this for its stack-trace keys.
        return org.apache.commons.lang3.ArrayUtils.hashCode(tryGet());
    }
}
