/*
 * Checks that byte-limited substrings never split a character, that nullIfEmpty maps only the
 * empty string to null, and that newString builds its result through a callback.
 */
package de.sytavia.sst.shared.lang;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StringUtilsTest
{

    @Test
    void substringWithMaxBytesCutsAtAWholeCharacter()
    {
        String s = "a\u00e4\u20ac"; // 1 + 2 + 3 bytes in UTF-8
        // The characters take 1, 2 and 3 bytes, so a limit of 5 fits "a" plus the two-byte
        // character (3 bytes) but not the three-byte one, which would make 6; a limit of 2
        // likewise keeps only "a".
        assertEquals("a\u00e4", StringUtils.substringWithMaxBytes(s, UTF_8, 5));
        assertEquals("a", StringUtils.substringWithMaxBytes(s, UTF_8, 2));
        assertEquals(s, StringUtils.substringWithMaxUTF8Bytes(s, 6));
        assertEquals("", StringUtils.substringWithMaxUTF8Bytes(s, 0));
        assertThrows(IllegalArgumentException.class, () -> StringUtils.substringWithMaxUTF8Bytes(s, -1));
    }

    @Test
    void nullIfEmptyAndNewString()
    {
        assertNull(StringUtils.nullIfEmpty(""));
        assertEquals("x", StringUtils.nullIfEmpty("x"));
        assertEquals("ab", StringUtils.newString(sb -> sb.append('a').append('b')));
    }
}
