/*
 * Adds string helpers to commons-lang3 StringUtils: empty-to-null, cutting a string to fit a byte
 * budget in a given charset, and building a string through a StringBuilder callback.
 */
package de.sytavia.sst.shared.lang;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

public class StringUtils extends org.apache.commons.lang3.StringUtils
{

    public static String nullIfEmpty(String s)
    {
        return s != null && s.length() > 0 ? s : null;
    }

    public static String substringWithMaxBytes(String string, Charset charset, int maxBytes)
    {
        if (string == null)
            return null;
        if (maxBytes < 0)
            throw new IllegalArgumentException("maxBytes < 0");
        byte[] sba = string.getBytes(charset);
        // Strings already under the budget return as they are; one exactly at it is decoded too
        // and comes back whole.
        if (sba.length < maxBytes)
            return string;
        CharsetDecoder cd = charset.newDecoder();

        // decode only the first maxBytes bytes, dropping a trailing partial character
        ByteBuffer bb = ByteBuffer.wrap(sba, 0, maxBytes);
        CharBuffer cb = CharBuffer.allocate(maxBytes);
        // Ignoring malformed input drops the partial bytes of a character split at the cut; e.g.
        // "aé" is 3 bytes in UTF-8, so a budget of 2 keeps "a".
        cd.onMalformedInput(CodingErrorAction.IGNORE);
        cd.decode(bb, cb, true);
        cd.flush(cb);

        return new String(cb.array(), 0, cb.position());
    }

    public static String substringWithMaxUTF8Bytes(String string, int maxUTF8Bytes)
    {
        return substringWithMaxBytes(string, StandardCharsets.UTF_8, maxUTF8Bytes);
    }

    public static <E extends Exception> String newString(Consumer1<StringBuilder, E> contentGenerator) throws E
    {
        StringBuilder sb = new StringBuilder();
        contentGenerator.accept(sb);
        return sb.toString();
    }
}
