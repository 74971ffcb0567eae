/*
 * Checks RandomUtils: random words, numbers and dates stay within their bounds and exclusions,
 * case randomization changes letters, and shuffles keep their elements and the order of groups.
 */
package de.sytavia.sst.shared.lang;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class RandomUtilsTest
{

    @Test
    void valuesStayWithinTheirBoundsAndExclusions()
    {
        // Repeated 200 times because each call is random; upper bounds are exclusive, so
        // getWord(3, 6) gives 3 to 5 letters.
        for (int i = 0; i < 200; i++)
        {
            String word = RandomUtils.getWord(3, 6);
            assertTrue(word.matches("[a-z]{3,5}"), word);
            assertTrue(RandomUtils.getAlphaNumWord(2, 4).matches("[0-9A-Za-z]{2,3}"));
            // Equal bounds give exactly that length.
            assertTrue(RandomUtils.getNumWord(4, 4).matches("[0-9]{4}"));
            int words = RandomUtils.getWords(2, 3, 2, 4).split(" ").length;
            assertTrue(words >= 2 && words < 4);
            int n = RandomUtils.nextInt(5, 8);
            assertTrue(n >= 5 && n < 8);
            long l = RandomUtils.nextLong(-10L, 10L);
            assertTrue(l >= -10 && l < 10);
            long t = RandomUtils.getDate(1000, 2000).getTime();
            assertTrue(t >= 1000 && t < 2000);
            // Of 5, 6 and 7 only 7 is not excluded, so the result is fixed; likewise 2 is the only
            // value below 3 besides the excluded 0 and 1.
            assertEquals(7, RandomUtils.nextMinMaxIntWithExclusions(5, 8, 5, 6));
            assertEquals(2, RandomUtils.nextMaxLongWithExclusions(3, 0, 1));
            assertNotEquals(TimeUnit.SECONDS, RandomUtils.nextEnumElement(TimeUnit.class, TimeUnit.SECONDS));
            assertNotEquals("aBc", RandomUtils.randomizeCase("aBc"));
        }
        // "1-2" has no letters whose case could change, so it must come back unchanged, and the
        // timeout makes a call that never returns fail.
        assertEquals("1-2", assertTimeoutPreemptively(Duration.ofSeconds(5), () -> RandomUtils.randomizeCase("1-2")));
    }

    @Test
    void shufflesKeepTheElementsAndTheOrderOfTheGroups()
    {
        int[] array = IntStream.range(0, 50).toArray();
        RandomUtils.shuffle(array);
        // All 50 elements left in place counts as a failed shuffle.
        assertFalse(IntStream.range(0, 50).allMatch(i -> array[i] == i));
        assertArrayEquals(IntStream.range(0, 50).toArray(), IntStream.of(array).sorted().toArray());

        List<String> list = new ArrayList<>(List.of("a", "b", "c", "dd", "ee", "fff"));
        // Only strings of the same length trade places, so the lengths stay in ascending order.
        RandomUtils.shuffleEntriesOfTheSameValue(list, String::length);
        assertEquals(List.of(1, 1, 1, 2, 2, 3), list.stream().map(String::length).collect(Collectors.toList()));
        assertEquals(List.of("a", "b", "c", "dd", "ee", "fff"), list.stream().sorted().collect(Collectors.toList()));
    }
}
