package de.sytavia.sst.shared.lang;

import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.List;
import java.util.Objects;

/**
 * Class {@code ArrayUtils} extends Apache's  {@link org.apache.commons.lang3.ArrayUtils} with additional utility methods
 */
public class ArrayUtils extends org.apache.commons.lang3.ArrayUtils {

	// region wrapper functions
	/**
	 * Creates a list view onto an array. Changes in the list will be directly applied to the array and vice-versa.
	 * 
	 * @param elements array of objects
	 * @return a list view of the array
	 */
	public static List<Byte> asList(final byte... elements) {
		// The view is backed by elements without a copy, so its size is fixed at elements.length.
		// add and remove fall through to AbstractList and throw UnsupportedOperationException. A
		// null array only shows up on first access.
		return new AbstractList<Byte>() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Byte get(int index) {
				// An index outside 0..length-1 throws ArrayIndexOutOfBoundsException straight from
				// the array.
				return elements[index];
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Byte set(int index, Byte element) {
				Byte prev = elements[index];
				// Unboxing a null element throws NullPointerException before the store happens, so
				// a failed set leaves the array unchanged.
				elements[index] = element;
				return prev;
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public int size() {
				return elements.length;
			}
		};
	}

	/**
	 * Creates a list view onto an array. Changes in the list will be directly applied to the array and vice-versa.
	 * 
	 * @param elements array of objects
	 * @return a list view of the array
	 */
	public static List<Short> asList(final short... elements) {
		// This is the same fixed-size, write-through view as the byte overload. A null Short
		// passed to set throws NullPointerException on unboxing.
		return new AbstractList<Short>() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Short get(int index) {
				return elements[index];
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Short set(int index, Short element) {
				Short prev = elements[index];
				elements[index] = element;
				return prev;
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public int size() {
				return elements.length;
			}
		};
	}

	/**
	 * Creates a list view onto an array. Changes in the list will be directly applied to the array and vice-versa.
	 * 
	 * @param elements array of objects
	 * @return a list view of the array
	 */
	public static List<Character> asList(final char... elements) {
		// This is the same fixed-size, write-through view as the byte overload. A null Character
		// passed to set throws NullPointerException on unboxing.
		return new AbstractList<Character>() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Character get(int index) {
				return elements[index];
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Character set(int index, Character element) {
				Character prev = elements[index];
				elements[index] = element;
				return prev;
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public int size() {
				return elements.length;
			}
		};
	}

	/**
	 * Creates a list view onto an array. Changes in the list will be directly applied to the array and vice-versa.
	 * 
	 * @param elements array of objects
	 * @return a list view of the array
	 */
	public static List<Integer> asList(final int... elements) {
		// This is a write-through view whose equals and hashCode come from AbstractList. It equals
		// any List<Integer> holding the same values in the same order.
		return new AbstractList<Integer>() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Integer get(int index) {
				// Values outside the Integer cache range box to a fresh object on each call, so
				// compare results with equals, not ==.
				return elements[index];
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Integer set(int index, Integer element) {
				Integer prev = elements[index];
				elements[index] = element;
				return prev;
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public int size() {
				return elements.length;
			}
		};
	}

	/**
	 * Creates a list view onto an array. Changes in the list will be directly applied to the array and vice-versa.
	 * 
	 * @param elements array of objects
	 * @return a list view of the array
	 */
	public static List<Long> asList(final long... elements) {
		// This is the same fixed-size, write-through view as the byte overload. Each get boxes
		// anew, so compare results with equals.
		return new AbstractList<Long>() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Long get(int index) {
				return elements[index];
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Long set(int index, Long element) {
				Long prev = elements[index];
				elements[index] = element;
				return prev;
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public int size() {
				return elements.length;
			}
		};
	}

	/**
	 * Creates a list view onto an array. Changes in the list will be directly applied to the array and vice-versa.
	 * 
	 * @param elements array of objects
	 * @return a list view of the array
	 */
	public static List<Float> asList(final float... elements) {
		// List.contains and indexOf go through Float.equals. NaN is therefore found, and 0.0f and
		// -0.0f count as different, unlike the == used by equals(float[], ...) below.
		return new AbstractList<Float>() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Float get(int index) {
				return elements[index];
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Float set(int index, Float element) {
				Float prev = elements[index];
				elements[index] = element;
				return prev;
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public int size() {
				return elements.length;
			}
		};
	}

	/**
	 * Creates a list view onto an array. Changes in the list will be directly applied to the array and vice-versa.
	 * 
	 * @param elements array of objects
	 * @return a list view of the array
	 */
	public static List<Double> asList(final double... elements) {
		// As with the float view, list lookups use Double.equals. NaN matches itself here, and 0.0
		// differs from -0.0.
		return new AbstractList<Double>() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Double get(int index) {
				return elements[index];
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Double set(int index, Double element) {
				Double prev = elements[index];
				elements[index] = element;
				return prev;
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public int size() {
				return elements.length;
			}
		};
	}

	/**
	 * Creates a list view onto an array. Changes in the list will be directly applied to the array and vice-versa.
	 * 
	 * @param elements array of objects
	 * @return a list view of the array
	 */
	public static List<Boolean> asList(final boolean... elements) {
		// This is the same fixed-size, write-through view as the other overloads. A null Boolean
		// passed to set throws NullPointerException on unboxing.
		return new AbstractList<Boolean>() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Boolean get(int index) {
				return elements[index];
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Boolean set(int index, Boolean element) {
				Boolean prev = elements[index];
				elements[index] = element;
				return prev;
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			public int size() {
				return elements.length;
			}
		};
	}
	// endregion wrapper functions
	
	// region swap

	/**
	 * Swaps two fields of an array
	 * 
	 * @param array  array
	 * @param index1 index of first element
	 * @param index2 index of second element
	 */
	public static void swap(byte[] array, int index1, int index2) {
		// Equal indices return without touching the array, so a null array or an out-of-range
		// index passes silently in that case. Otherwise a bad index throws before anything is
		// written.
		if (index1 != index2) {
			byte v = array[index1];
			array[index1] = array[index2];
			array[index2] = v;
		}
	}
	
	/**
	 * Swaps two fields of an array
	 * 
	 * @param array  array
	 * @param index1 index of first element
	 * @param index2 index of second element
	 */
	public static void swap(char[] array, int index1, int index2) {
		if (index1 != index2) {
			char v = array[index1];
			array[index1] = array[index2];
			array[index2] = v;
		}
	}
	
	/**
	 * Swaps two fields of an array
	 * 
	 * @param array  array
	 * @param index1 index of first element
	 * @param index2 index of second element
	 */
	public static void swap(short[] array, int index1, int index2) {
		if (index1 != index2) {
			short v = array[index1];
			array[index1] = array[index2];
			array[index2] = v;
		}
	}
	
	/**
	 * Swaps two fields of an array
	 * 
	 * @param array  array
	 * @param index1 index of first element
	 * @param index2 index of second element
	 */
	public static void swap(int[] array, int index1, int index2) {
		if (index1 != index2) {
			int v = array[index1];
			array[index1] = array[index2];
			array[index2] = v;
		}
	}
	
	/**
	 * Swaps two fields of an array
	 * 
	 * @param array  array
	 * @param index1 index of first element
	 * @param index2 index of second element
	 */
	public static void swap(long[] array, int index1, int index2) {
		if (index1 != index2) {
			long v = array[index1];
			array[index1] = array[index2];
			array[index2] = v;
		}
	}
	
	/**
	 * Swaps two fields of an array
	 * 
	 * @param array  array
	 * @param index1 index of first element
	 * @param index2 index of second element
	 */
	public static void swap(float[] array, int index1, int index2) {
		if (index1 != index2) {
			float v = array[index1];
			array[index1] = array[index2];
			array[index2] = v;
		}
	}
	
	/**
	 * Swaps two fields of an array
	 * 
	 * @param array  array
	 * @param index1 index of first element
	 * @param index2 index of second element
	 */
	public static void swap(double[] array, int index1, int index2) {
		if (index1 != index2) {
			double v = array[index1];
			array[index1] = array[index2];
			array[index2] = v;
		}
	}
	
	/**
	 * Swaps two fields of an array
	 * 
	 * @param array  array
	 * @param index1 index of first element
	 * @param index2 index of second element
	 */
	public static void swap(Object[] array, int index1, int index2) {
		// No ArrayStoreException can arise here, since both stored values were read from the same
		// array.
		if (index1 != index2) {
			Object v = array[index1];
			array[index1] = array[index2];
			array[index2] = v;
		}
	}
	// endregion swap

	// region equals
	/**
	 * Checks if two arrays are equal from offset to offset + length
	 * 
	 * @param array1 first array
	 * @param offset1 first offset
	 * @param array2 second array
	 * @param offset2 second offset
	 * @param length length
	 * @return {@code true} if elements are equal
	 */
	public static boolean equals(byte[] array1, int offset1, byte[] array2, int offset2, int length) {
		// A range reaching past either array's end yields false instead of throwing. Example:
		// length 4 from offset 3 in a 6-element array needs indices 3..6, so the result is false.
		if ((offset1 + length > array1.length) || (offset2 + length > array2.length)) {
			return false;
		}
		// Elements are compared from the last one back, and the order does not change the result.
		// A length of 0 skips the loop and returns true.
		for (int i = length - 1; i >= 0; i--) {
			if (array1[offset1 + i] != array2[offset2 + i]) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Checks if two arrays are equal from offset to offset + length
	 * 
	 * @param array1 first array
	 * @param offset1 first offset
	 * @param array2 second array
	 * @param offset2 second offset
	 * @param length length
	 * @return {@code true} if elements are equal
	 */
	public static boolean equals(char[] array1, int offset1, char[] array2, int offset2, int length) {
		if ((offset1 + length > array1.length) || (offset2 + length > array2.length)) {
			return false;
		}
		for (int i = length - 1; i >= 0; i--) {
			if (array1[offset1 + i] != array2[offset2 + i]) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Checks if two arrays are equal from offset to offset + length
	 * 
	 * @param array1 first array
	 * @param offset1 first offset
	 * @param array2 second array
	 * @param offset2 second offset
	 * @param length length
	 * @return {@code true} if elements are equal
	 */
	public static boolean equals(short[] array1, int offset1, short[] array2, int offset2, int length) {
		if ((offset1 + length > array1.length) || (offset2 + length > array2.length)) {
			return false;
		}
		for (int i = length - 1; i >= 0; i--) {
			if (array1[offset1 + i] != array2[offset2 + i]) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Checks if two arrays are equal from offset to offset + length
	 * 
	 * @param array1 first array
	 * @param offset1 first offset
	 * @param array2 second array
	 * @param offset2 second offset
	 * @param length length
	 * @return {@code true} if elements are equal
	 */
	public static boolean equals(int[] array1, int offset1, int[] array2, int offset2, int length) {
		if ((offset1 + length > array1.length) || (offset2 + length > array2.length)) {
			return false;
		}
		for (int i = length - 1; i >= 0; i--) {
			if (array1[offset1 + i] != array2[offset2 + i]) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Checks if two arrays are equal from offset to offset + length
	 * 
	 * @param array1 first array
	 * @param offset1 first offset
	 * @param array2 second array
	 * @param offset2 second offset
	 * @param length length
	 * @return {@code true} if elements are equal
	 */
	public static boolean equals(long[] array1, int offset1, long[] array2, int offset2, int length) {
		if ((offset1 + length > array1.length) || (offset2 + length > array2.length)) {
			return false;
		}
		for (int i = length - 1; i >= 0; i--) {
			if (array1[offset1 + i] != array2[offset2 + i]) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Checks if two arrays are equal from offset to offset + length
	 * 
	 * @param array1 first array
	 * @param offset1 first offset
	 * @param array2 second array
	 * @param offset2 second offset
	 * @param length length
	 * @return {@code true} if elements are equal
	 */
	public static boolean equals(float[] array1, int offset1, float[] array2, int offset2, int length) {
		if ((offset1 + length > array1.length) || (offset2 + length > array2.length)) {
			return false;
		}
		for (int i = length - 1; i >= 0; i--) {
			// The == test treats NaN as unequal to itself and 0.0f as equal to -0.0f. It can
			// therefore disagree with Arrays.equals on the same ranges.
			if (array1[offset1 + i] != array2[offset2 + i]) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Checks if two arrays are equal from offset to offset + length
	 * 
	 * @param array1 first array
	 * @param offset1 first offset
	 * @param array2 second array
	 * @param offset2 second offset
	 * @param length length
	 * @return {@code true} if elements are equal
	 */
	public static boolean equals(double[] array1, int offset1, double[] array2, int offset2, int length) {
		if ((offset1 + length > array1.length) || (offset2 + length > array2.length)) {
			return false;
		}
		for (int i = length - 1; i >= 0; i--) {
			// As in the float overload, NaN never matches and 0.0 equals -0.0 under ==.
			if (array1[offset1 + i] != array2[offset2 + i]) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Checks if two arrays are equal from offset to offset + length
	 * 
	 * @param array1 first array
	 * @param offset1 first offset
	 * @param array2 second array
	 * @param offset2 second offset
	 * @param length length
	 * @return {@code true} if elements are equal
	 */
	public static boolean equals(Object[] array1, int offset1, Object[] array2, int offset2, int length) {
		if ((offset1 + length > array1.length) || (offset2 + length > array2.length)) {
			return false;
		}
		for (int i = length - 1; i >= 0; i--) {
			// Objects.equals lets a null element match only null and otherwise defers to the
			// elements' own equals.
			if (!Objects.equals(array1[offset1 + i], array2[offset2 + i])) {
				return false;
			}
		}
		return true;
	}
	// endregion equals

	/**
	 * Type-safe shortcut for {@link Array#newInstance(Class, int)}.
	 * 
	 * @param <T>             the element type
	 * @param elementType     type of elements in the new array
	 * @param length          length of the new array
	 * @return a new array with elements of type {@code elementType}
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] newInstance(Class<T> elementType, int length) {
		// elementType must be a reference type. For a primitive class such as int.class, the
		// created array is primitive and the cast throws ClassCastException. A negative length
		// throws NegativeArraySizeException.
		return (T[])Array.newInstance(elementType, length);
	}

	/**
	 * Type-safe shortcut for {@link Array#newInstance(Class, int...)}.
	 * 
	 * @param <T>                the element type
	 * @param elementType        type of elements in the new array
	 * @param firstDimensionLength  length of first dimension
	 * @param secondDimensionLength length of second dimension
	 * @return a new array with elements of type {@code elementType}
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[][] newInstance(Class<T> elementType, int firstDimensionLength, int secondDimensionLength) {
		// Both dimensions are allocated at once, so every row exists and holds
		// secondDimensionLength null slots.
		return (T[][])Array.newInstance(elementType, firstDimensionLength, secondDimensionLength);
	}
}
