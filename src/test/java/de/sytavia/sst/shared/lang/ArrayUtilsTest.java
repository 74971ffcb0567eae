/*
 * Checks ArrayUtils: list views over primitive arrays, swapping, comparing array ranges and
 * creating typed arrays.
 */
package de.sytavia.sst.shared.lang;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class ArrayUtilsTest {

	@Test
	void listViewsWriteThroughAndSwapSwaps() {
		int[] array = {1, 2, 3};
		// The list is a view: a set through it changes the array, and a write to the array shows
		// in the list.
		List<Integer> list = ArrayUtils.asList(array);
		assertEquals(1, list.set(0, 9));
		assertArrayEquals(new int[] {9, 2, 3}, array);
		array[2] = 7;
		assertEquals(List.of(9, 2, 7), list);
		ArrayUtils.swap(array, 0, 2);
		assertArrayEquals(new int[] {7, 2, 9}, array);
	}

	@Test
	void rangedEqualsIsFalsePastTheEnd() {
		assertTrue(ArrayUtils.equals(new byte[] {1, 2, 3}, 1, new byte[] {2, 3}, 0, 2));
		assertFalse(ArrayUtils.equals(new byte[] {1, 2, 3}, 1, new byte[] {2, 4}, 0, 2));
		// From offset 2 only one element remains in the three-element array, so a length of 2
		// compares false rather than throwing.
		assertFalse(ArrayUtils.equals(new byte[] {1, 2, 3}, 2, new byte[] {3, 4}, 0, 2));
		assertTrue(ArrayUtils.equals(new Object[] {"a", null}, 0, new Object[] {"b", "a", null}, 1, 2));
	}

	@Test
	void newInstanceIsTyped() {
		String[] strings = ArrayUtils.newInstance(String.class, 2);
		assertEquals(2, strings.length);
		String[][] matrix = ArrayUtils.newInstance(String.class, 2, 3);
		assertEquals(3, matrix[1].length);
	}
}
