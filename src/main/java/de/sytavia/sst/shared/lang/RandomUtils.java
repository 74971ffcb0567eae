/*
 * Random data helpers built on one shared java.util.Random seeded from the clock: pronounceable
 * words, alphanumeric and digit strings, dates, bounded ints and longs with excluded values, picks
 * from arrays, enums and collections, in-place shuffles of lists and arrays, and random letter
 * case. Upper bounds are exclusive. The word-length methods and the nextMinMax methods fall back
 * to min when max does not exceed it. Static methods matching a commons-lang3 RandomUtils
 * signature hide the parent's and draw from the shared Random instead.
 */
package de.sytavia.sst.shared.lang;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.ObjectUtils;

public class RandomUtils extends org.apache.commons.lang3.RandomUtils
{
    /**
     * With the limit at 0 the counter in getWord is always 0 when checked, so every letter takes
     * the forced branch and words strictly alternate vowel and consonant.
     */
    public static final int     MAX_SAME_LETTER_TYPE = 0;
    /**
     * Lowercase only, and counts 'y' as a vowel, leaving 20 consonants among the 26 letters.
     */
    private static final Set<Character> VOWEL =
        new HashSet<>(Arrays.asList(new Character[] { Character.valueOf('a'),
                                                      Character.valueOf('e'),
                                                      Character.valueOf('i'),
                                                      Character.valueOf('o'),
                                                      Character.valueOf('u'),
                                                      Character.valueOf('y') }));

    private final static Random random = new Random(System.currentTimeMillis());

    public static boolean nextBoolean()
    {
        return random.nextBoolean();
    }

    public static String getWord(int minLength, int maxLength)
    {
        int n;
        if (maxLength > minLength)
        {
            // Length lies in [minLength, maxLength): for 3 and 6, nextInt(3) gives 0 to 2, so 3 to
            // 5 letters.
            n = minLength + nextInt(maxLength - minLength);
        } else
        {
            n = minLength;
        }
        StringBuffer sb = new StringBuffer(n);
        int sameLetterTypeCount = 0;
        // Random starting type; the first letter then takes the opposite type.
        boolean lastVowel = nextBoolean();
        for (int i = n - 1; i >= 0; i--)
        {
            char c;
            if (sameLetterTypeCount == MAX_SAME_LETTER_TYPE)
            {
                if (lastVowel)
                {
                    // Redraws until a consonant comes up, about 1.3 draws on average.
                    while (isVowel(c = (char) ('a' + nextInt(26))))
                        ;
                    lastVowel = false;
                } else
                {
                    while (!isVowel(c = (char) ('a' + nextInt(26))))
                        ;
                    lastVowel = true;
                }
                sameLetterTypeCount = 0;
            } else
            {
                // Free choice, reached only when the limit is above 0; counts letters that repeat
                // the previous type.
                boolean vowel = isVowel(c = (char) ('a' + nextInt(26)));
                if (lastVowel ^ vowel)
                {
                    sameLetterTypeCount = 0;
                } else
                {
                    sameLetterTypeCount++;
                }
                lastVowel = vowel;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public static String getWords(int minLen, int maxLen, int minWord, int maxWord)
    {
        // Word count lies in [minWord, maxWord) when maxWord is larger; equal bounds give exactly
        // minWord words, and a smaller maxWord makes nextInt throw for a non-positive bound.
        if (maxWord != minWord)
        {
            minWord += nextInt(maxWord - minWord);
        }
        StringBuilder sb = new StringBuilder();
        // Zero words yields an empty string; words are joined by single spaces.
        for (; minWord > 0; minWord--)
        {
            if (sb.length() > 0)
            {
                sb.append(" ");
            }
            sb.append(getWord(minLen, maxLen));
        }
        return sb.toString();
    }

    public static String getAlphaNumWord(int minLength, int maxLength)
    {
        StringBuilder sb = new StringBuilder();
        int n;
        if (maxLength > minLength)
        {
            n = minLength + nextInt(maxLength - minLength);
        } else
        {
            n = minLength;
        }
        for (; n > 0; n--)
        {
            // Picks the character class first, so each digit (1/3 over 10) is likelier than any
            // single letter (1/3 over 26).
            switch (nextInt(3))
            {
            case 0:
                sb.append((char) ('0' + nextInt(10)));
                break;
            case 1:
                sb.append((char) ('A' + nextInt(26)));
                break;
            case 2:
                sb.append((char) ('a' + nextInt(26)));
                break;
            }
        }
        return sb.toString();
    }

    public static String getNumWord(int minLength, int maxLength)
    {
        StringBuilder sb = new StringBuilder();
        int n;
        if (maxLength > minLength)
        {
            n = minLength + nextInt(maxLength - minLength);
        } else
        {
            n = minLength;
        }
        for (; n > 0; n--)
        {
            // append(int) adds the decimal digit 0 to 9, not a char code.
            sb.append(nextInt(10));
        }
        return sb.toString();
    }

    public static Date getDate(long min, long max)
    {
        // The span max - min must be positive, since nextLong(long) takes a remainder by it; the
        // result lies in [min, max).
        max -= min;
        return new Date(min + nextLong(max));
    }

    public static long nextLong()
    {
        return random.nextLong();
    }

    public static void shuffle(List list)
    {
        shuffle(list, 0, list.size());
    }

    /**
     * endIndex is exclusive. Walking down from the end, each position i-1 is swapped with a
     * position drawn uniformly from all of [startIndex, endIndex); ranges under two elements are
     * left unchanged.
     */
    public static void shuffle(List<?> list, int startIndex, int endIndex)
    {
        final int n = endIndex - startIndex;
        if (n < 2)
            return;
        for (int i = endIndex; i > startIndex; i--)
        {
            Collections.swap(list, i - 1, RandomUtils.nextInt(n) + startIndex);
        }
    }

    public static void shuffle(byte[] array)
    {
        shuffle(array, 0, array.length);
    }

    /**
     * Same swap walk as the List version; each array overload below repeats it for its own element
     * type.
     */
    public static void shuffle(byte[] array, int startIndex, int endIndex)
    {
        final int n = endIndex - startIndex;
        if (n < 2)
            return;
        for (int i = endIndex; i > startIndex; i--)
        {
            ArrayUtils.swap(array, i - 1, RandomUtils.nextInt(n) + startIndex);
        }
    }

    public static void shuffle(char[] array)
    {
        shuffle(array, 0, array.length);
    }

    public static void shuffle(char[] array, int startIndex, int endIndex)
    {
        final int n = endIndex - startIndex;
        if (n < 2)
            return;
        for (int i = endIndex; i > startIndex; i--)
        {
            ArrayUtils.swap(array, i - 1, RandomUtils.nextInt(n) + startIndex);
        }
    }

    public static void shuffle(short[] array)
    {
        shuffle(array, 0, array.length);
    }

    public static void shuffle(short[] array, int startIndex, int endIndex)
    {
        final int n = endIndex - startIndex;
        if (n < 2)
            return;
        for (int i = endIndex; i > startIndex; i--)
        {
            ArrayUtils.swap(array, i - 1, RandomUtils.nextInt(n) + startIndex);
        }
    }

    public static void shuffle(int[] array)
    {
        shuffle(array, 0, array.length);
    }

    public static void shuffle(int[] array, int startIndex, int endIndex)
    {
        final int n = endIndex - startIndex;
        if (n < 2)
            return;
        for (int i = endIndex; i > startIndex; i--)
        {
            ArrayUtils.swap(array, i - 1, RandomUtils.nextInt(n) + startIndex);
        }
    }

    public static void shuffle(long[] array)
    {
        shuffle(array, 0, array.length);
    }

    public static void shuffle(long[] array, int startIndex, int endIndex)
    {
        final int n = endIndex - startIndex;
        if (n < 2)
            return;
        for (int i = endIndex; i > startIndex; i--)
        {
            ArrayUtils.swap(array, i - 1, RandomUtils.nextInt(n) + startIndex);
        }
    }

    public static void shuffle(float[] array)
    {
        shuffle(array, 0, array.length);
    }

    public static void shuffle(float[] array, int startIndex, int endIndex)
    {
        final int n = endIndex - startIndex;
        if (n < 2)
            return;
        for (int i = endIndex; i > startIndex; i--)
        {
            ArrayUtils.swap(array, i - 1, RandomUtils.nextInt(n) + startIndex);
        }
    }

    public static void shuffle(double[] array)
    {
        shuffle(array, 0, array.length);
    }

    public static void shuffle(double[] array, int startIndex, int endIndex)
    {
        final int n = endIndex - startIndex;
        if (n < 2)
            return;
        for (int i = endIndex; i > startIndex; i--)
        {
            ArrayUtils.swap(array, i - 1, RandomUtils.nextInt(n) + startIndex);
        }
    }

    public static void shuffle(Object[] array)
    {
        shuffle(array, 0, array.length);
    }

    public static void shuffle(Object[] array, int startIndex, int endIndex)
    {
        final int n = endIndex - startIndex;
        if (n < 2)
            return;
        for (int i = endIndex; i > startIndex; i--)
        {
            ArrayUtils.swap(array, i - 1, RandomUtils.nextInt(n) + startIndex);
        }
    }

    public static String randomizeCase(String s)
    {
        if (s == null)
            return null;
        if (s.length() == 0)
            return s;
        StringBuilder sb = new StringBuilder(s);
        String r;
        boolean changeable = false;
        // Rerolls every character's case until the result differs from the input, but only while
        // some character has distinct upper and lower forms; for "a" each pass yields "A" or "a"
        // at even odds and repeats on "a", while "42" returns unchanged after one pass.
        do {
            for (int i = sb.length() - 1; i >= 0; i--)
            {
                changeable |= Character.toUpperCase(sb.charAt(i)) != Character.toLowerCase(sb.charAt(i));
                sb.setCharAt(i, RandomUtils.nextBoolean() ? Character.toUpperCase(sb.charAt(i))
                    : Character.toLowerCase(sb.charAt(i)));
            }
            r = sb.toString();
        } while (changeable && r.equals(s));
        return r;
    }

    private static boolean isVowel(char c)
    {
        // Only called with lowercase a to z, matching the set's entries.
        return VOWEL.contains(new Character(c));
    }

    private static Set<Integer> asSet(int[] a)
    {
        // Returns null for no exclusions, so callers skip the lookup entirely.
        Set<Integer> set = null;
        if (a != null && a.length > 0)
        {
            set = new TreeSet<>();
            for (int i = a.length - 1; i >= 0; i--)
            {
                set.add(Integer.valueOf(a[i]));
            }
        }
        return set;
    }

    private static Set<Long> asSet(long[] a)
    {
        Set<Long> set = null;
        if (a != null && a.length > 0)
        {
            set = new TreeSet<>();
            for (long i : a)
            {
                set.add(Long.valueOf(i));
            }
        }
        return set;
    }

    public static int nextIntWithExclusions(int...exclusions)
    {
        Set<Integer> exclusionSet = asSet(exclusions);
        int r;
        do {
            // Redraws over the full int range until the value is not excluded.
            r = nextInt();
        } while(exclusionSet != null && exclusionSet.contains(Integer.valueOf(r)));
        return r;
    }

    public static int nextInt() {
        return random.nextInt();
    }

    public static int nextInt(int max)
    {
        return random.nextInt(max);
    }

    public static int nextInt(int min, int max)
    {
        // Hides the commons-lang3 version: the result is in [min, max), or min when max <= min.
        return nextMinMaxIntWithExclusions(min, max);
    }

    public static int nextMaxIntWithExclusions(int max, int...exclusions)
    {
        Set<Integer> exclusionSet = asSet(exclusions);
        int r;
        do {
            // Draws from [0, max); if the exclusions cover every value there, the loop never ends.
            r = nextInt(max);
        } while(exclusionSet != null && exclusionSet.contains(Integer.valueOf(r)));
        return r;
    }

    public static int nextMinMaxIntWithExclusions(int min, int max, int...exclusions)
    {
        Set<Integer> exclusionSet = asSet(exclusions);
        max = max - min;
        // An empty or inverted range returns min without checking exclusions. Example: min 5, max
        // 8, exclusion 6 draws from 5 to 7 and redraws on 6.
        if (max <= 0)
            return min;
        int r;
        do {
            r = min + nextInt(max);
        } while(exclusionSet != null && exclusionSet.contains(Integer.valueOf(r)));
        return r;
    }

    public static long nextLongWithExclusions(long...exclusions)
    {
        Set<Long> exclusionSet = asSet(exclusions);
        long r;
        do {
            r = nextLong();
        } while(exclusionSet != null && exclusionSet.contains(Long.valueOf(r)));
        return r;
    }
    public static long nextLong(long max)
    {
    	// The remainder of a signed long lies in (-max, max), so its absolute value is in [0, max)
    	// for a positive max; e.g. -17 % 5 is -2, giving 2. A max of 0 throws ArithmeticException.
    	return Math.abs(nextLong()%max);
    }

    public static long nextMaxLongWithExclusions(long max, long...exclusions)
    {
        Set<Long> exclusionSet = asSet(exclusions);
        long r;
        do {
            r = nextLong(max);
        } while(exclusionSet != null && exclusionSet.contains(Long.valueOf(r)));
        return r;
    }

    public static long nextLong(long min, long max)
    {
        return nextMinMaxLongWithExclusions(min, max);
    }

    public static long nextMinMaxLongWithExclusions(long min, long max, long...exclusions)
    {
        Set<Long> exclusionSet = asSet(exclusions);
        max = max - min;
        // As in the int version, a non-positive span returns min unchecked.
        if (max <= 0)
            return min;
        long r;
        do {
            r = min + nextLong(max);
        } while(exclusionSet != null && exclusionSet.contains(Long.valueOf(r)));
        return r;
    }

    public static <T> T nextArrayElement(T[] array)
    {
        // An empty array makes nextInt(0) throw IllegalArgumentException.
        return array[nextInt(array.length)];
    }

    public static <T extends Enum> T nextEnumElement(Class<T> enumType, T...exclusions)
    {
    	Set<T> exclusionsSet = null;
    	// Exclusions are matched by enum constant; excluding every constant makes the loop below
    	// run forever.
    	if(exclusions != null && exclusions.length>0)
    	{
    		exclusionsSet = new HashSet<>(Arrays.asList(exclusions));
    	}
        T[] values = enumType.getEnumConstants();
        T v;
        do {
            v = values[nextInt(values.length)];
        } while(exclusionsSet != null && exclusionsSet.contains(v));
        return v;
    }

    public static <T> T nextCollectionElement(Collection<T> collection)
    {
        int index = nextInt(collection.size());
        // Lists are indexed directly; other collections are walked index + 1 steps, e.g. index 2
        // calls next() three times and returns the third element.
        if (collection instanceof List)
            return ((List<T>) collection).get(index);
        Iterator<T> i = collection.iterator();
        T t;
        do {
            t = i.next();
        } while (index-- != 0);
        return t;
    }

    /**
     * Expects the list ordered by the function's value. Each run of adjacent entries with equal
     * values is shuffled within its own bounds; e.g. values 1,1,2,3,3,3 shuffle positions 0-1 and
     * 3-5 while the 2 stays put.
     */
    public static <T, E extends Throwable> void shuffleEntriesOfTheSameValue(List<T> sortedList, Function<T, ?, E> function)
        throws E
    {
        if (sortedList.size() < 2)
            return;
        int lastValueIndex = 0;
        // Start value before the first comparison; a first element whose value equals -1 just
        // joins the run at index 0, which starts there anyway.
        Object lastValue = -1;
        for (int i = 0; i < sortedList.size(); i++)
        {
            T o = sortedList.get(i);
            Object value = function.evaluate(o);
            if (!ObjectUtils.equals(value, lastValue))
            {
                if (i - lastValueIndex >= 2)
                    shuffle(sortedList, lastValueIndex, i);
                lastValueIndex = i;
                lastValue = value;
            }
        }
        // The last run is never closed inside the loop, so it is shuffled here; shuffle itself
        // ignores a run of one.
        shuffle(sortedList, lastValueIndex, sortedList.size());
    }

    public static float nextFloat()
    {
        return random.nextFloat();
    }

    public static double nextDouble()
    {
        return random.nextDouble();
    }
}
