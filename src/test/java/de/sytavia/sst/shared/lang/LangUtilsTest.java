/*
 * Exercises LangUtils: typed reads from Properties, system properties and environment variables
 * with defaults and clamping, accessors joined from reader and writer parts, helpers that create
 * an AutoCloseable and close it when a later step fails, and a few small helpers.
 */
package de.sytavia.sst.shared.lang;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import de.sytavia.sst.shared.lang.reflect.Accessor;
import de.sytavia.sst.shared.lang.reflect.Reader;
import de.sytavia.sst.shared.lang.reflect.Writer;

class LangUtilsTest {

    @Test
    void propertiesAreParsedTypedAndClamped() {
        Properties p = new Properties();
        p.setProperty("name", "value");
        p.setProperty("big", "99");
        p.setProperty("small", "-5");
        p.setProperty("bad", "x1");
        p.setProperty("date", "2024-02-29");
        p.setProperty("unit", "SECONDS");
        p.setProperty("char", "xyz");
        p.setProperty("ratio", "2.5");
        p.setProperty("list", " 1, 2 ,3");
        assertEquals("value", LangUtils.getProperty(p, "name", "default"));
        assertEquals("default", LangUtils.getProperty(p, "unset", "default"));
        // Out-of-range values are clamped, 99 to the maximum 10 and -5 to the minimum 0; the
        // unparsable "x1" falls back to the default 5.
        assertEquals(10, LangUtils.getProperty(p, "big", 5, 0, 10));
        assertEquals(0, LangUtils.getProperty(p, "small", 5, 0, 10));
        assertEquals(5, LangUtils.getProperty(p, "bad", 5, 0, 10));
        assertEquals(99L, LangUtils.getProperty(p, "big", 1L));
        // The Integer default 7 comes back as the long 7.
        assertEquals(7L, LangUtils.getProperty(p, "unset", (Number) 7));
        // GregorianCalendar counts months from 0, so month 1 is February, matching the parsed leap
        // day 2024-02-29.
        assertEquals(new GregorianCalendar(2024, 1, 29).getTime(), LangUtils.getProperty(p, "date", "yyyy-MM-dd", null));
        assertEquals(TimeUnit.SECONDS, LangUtils.getProperty(p, "unit", TimeUnit.class, TimeUnit.DAYS));
        // "value" names no TimeUnit constant, so the default DAYS is returned.
        assertEquals(TimeUnit.DAYS, LangUtils.getProperty(p, "name", TimeUnit.class, TimeUnit.DAYS));
        // A char read takes the first character, and an empty value gives the default.
        assertEquals('x', LangUtils.getProperty(p, "char", 'a'));
        p.setProperty("empty", "");
        assertEquals('a', LangUtils.getProperty(p, "empty", 'a'));
        assertEquals(2.5, LangUtils.getProperty(p, "ratio", 1.0));
        assertEquals(2.0, LangUtils.getProperty(p, "ratio", 1.0, 0.0, 2.0));
        assertEquals(1.0, LangUtils.getProperty(p, "bad", 1.0));
        // The German locale writes decimals with a comma, yet "2.5" still reads as 2.5, so parsing
        // does not follow the default locale; the finally block restores the locale for later
        // tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(2.5, LangUtils.getProperty(p, "ratio", 1.0));
            assertEquals(0.125, LangUtils.getProperty(p, "unset", 0.125));
        } finally {
            Locale.setDefault(locale);
        }
        // The pieces are trimmed before conversion, otherwise Integer.parseInt would reject " 2 ".
        assertEquals(List.of(1, 2, 3), LangUtils.getProperty(p, "list", ',', new ArrayList<>(), Integer::parseInt));
        // With the key unset, the trailing arguments fill the given list as defaults.
        assertEquals(List.of("d1", "d2"), LangUtils.getProperty(p, "unset", ',', new ArrayList<>(), s -> s, "d1", "d2"));
    }

    @Test
    void booleanValuesEmptyCountsAsTrueWhereTheDefaultIsFalse() {
        Properties p = new Properties();
        p.setProperty("on", "Y");
        p.setProperty("off", "Off");
        p.setProperty("empty", "");
        p.setProperty("invalid", "maybe");
        assertTrue(LangUtils.getProperty(p, "on", Boolean.FALSE));
        assertFalse(LangUtils.getProperty(p, "off", Boolean.TRUE));
        // An empty value counts as true where the default is FALSE, but stays null where the
        // default is null.
        assertTrue(LangUtils.getProperty(p, "empty", Boolean.FALSE));
        assertNull(LangUtils.getProperty(p, "empty", (Boolean) null));
        // An unrecognised value such as "maybe" gives the default, and parseBoolean returns null
        // for it.
        assertTrue(LangUtils.getProperty(p, "invalid", Boolean.TRUE));
        assertNull(LangUtils.getProperty(p, "unset", (Boolean) null));
        assertNull(LangUtils.parseBoolean("maybe"));
    }

    @Test
    void systemPropertiesAreReadTheSameWay() {
        // System properties are shared by the whole JVM, so these are removed in finally; 12 is
        // clamped to the maximum 8.
        System.setProperty("sst.test.limit", "12");
        System.setProperty("sst.test.hosts", "a, b");
        try {
            assertEquals(8, LangUtils.getSystemProperty("sst.test.limit", 3, 1, 8));
            assertEquals(List.of("a", "b"), LangUtils.getSystemProperty("sst.test.hosts", new ArrayList<String>()));
            assertTrue(LangUtils.getSystemProperty("sst.test.unset", true));
        } finally {
            System.clearProperty("sst.test.limit");
            System.clearProperty("sst.test.hosts");
        }
    }

    @Test
    void environmentVariables() {
        // Relies on PATH being set where the tests run.
        String path = System.getenv("PATH");
        assertNotNull(path);
        assertEquals(path, LangUtils.getEnv("PATH"));
        assertEquals(path, LangUtils.forceGetEnv("PATH", true));
        assertNull(LangUtils.getEnv("SST_TEST_UNSET_VARIABLE"));
        assertThrows(MissingValueException.class, () -> LangUtils.forceGetEnv("SST_TEST_UNSET_VARIABLE"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void compoundAccessorReadsAndWritesThroughItsParts() {
        Reader<String, Map<String, String>> reader = bean -> bean.get("key");
        Writer<String, Map<String, String>> writer = (bean, value) -> bean.put("key", value);
        Accessor<String, Map<String, String>> accessor = LangUtils.compoundAccessor(reader, writer);
        Map<String, String> bean = new HashMap<>();
        ((Writer<String, Map<String, String>>) accessor).write(bean, "value");
        assertEquals("value", bean.get("key"));
        assertEquals("value", ((Reader<String, Map<String, String>>) accessor).read(bean));

        // Given only a reader, the result implements Reader but not Writer.
        Accessor<String, Map<String, String>> readOnly = LangUtils.compoundAccessor(reader);
        assertTrue(readOnly instanceof Reader);
        assertFalse(readOnly instanceof Writer);

        Reader<String, Map<String, String>> failing = b -> {
            throw new IllegalStateException("unreadable");
        };
        Accessor<String, Map<String, String>> failingAccessor = LangUtils.compoundAccessor(failing);
        // The reader's exception reaches the caller as it is, not wrapped.
        assertThrows(IllegalStateException.class, () -> ((Reader<String, Map<String, String>>) failingAccessor).read(bean));
    }

    /**
     * Records the call of close() so the tests can tell which resources were closed.
     */
    static class Resource implements AutoCloseable {
        boolean closed;

        @Override
        public void close() {
            closed = true;
        }
    }

    @Test
    void newAutoCloseablesAreHandedOnOpen() throws IOException {
        Resource r = new Resource();
        assertSame(r, LangUtils.returnNewAutoCloseable(() -> r, null, IOException.class));
        Resource outer = new Resource(), inner = new Resource();
        // outer is created, inner is made from it, and the combiner (u, t) -> t returns inner;
        // nothing is closed on success.
        assertSame(inner, LangUtils.returnNewAutoCloseable(() -> outer, u -> inner, (u, t) -> t, IOException.class));
        assertFalse(r.closed || outer.closed || inner.closed);

        AutoCloseableWrapper<Resource, RuntimeException> wrapper = new AutoCloseableWrapper<>(r, RuntimeException.class);
        // closeAndSet closes the held r before it holds inner.
        wrapper.closeAndSet(inner);
        assertTrue(r.closed);
        assertSame(inner, wrapper.get());
    }

    @Test
    void newAutoCloseablesAreClosedWhenAStepFails() {
        Resource r = new Resource();
        // When the step after creation fails, the new resource is closed and the step's
        // IOException reaches the caller as is.
        IOException e = assertThrows(IOException.class, () -> LangUtils.returnNewAutoCloseable(() -> r, t -> {
            throw new IOException("preprocessor");
        }, IOException.class));
        assertEquals("preprocessor", e.getMessage());
        assertTrue(r.closed);

        Resource consumed = new Resource();
        assertThrows(IOException.class, () -> LangUtils.passNewAutoCloseable(() -> consumed, null, t -> {
            throw new IOException("consumer");
        }, IOException.class));
        assertTrue(consumed.closed);

        Resource outer = new Resource(), inner = new Resource();
        // A failure in the last step closes both the outer and the inner resource.
        assertThrows(IOException.class, () -> LangUtils.returnNewAutoCloseable(() -> outer, u -> inner, (u, t) -> {
            throw new IOException("preprocessor");
        }, IOException.class));
        assertTrue(outer.closed && inner.closed);

        AutoCloseable unclosable = () -> {
            throw new Exception("close");
        };
        // The close failure is a plain Exception, neither an IOException nor unchecked, so it
        // arrives wrapped in RuntimeMaskedException with the original as cause.
        RuntimeException masked = assertThrows(RuntimeMaskedException.class,
                () -> new AutoCloseableWrapper<>(unclosable, IOException.class).close());
        assertEquals("close", masked.getCause().getMessage());
    }

    @Test
    void smallHelpers() {
        List<String> called = new ArrayList<>();
        // null and "" are skipped and "b" is returned; the last supplier is never called, as the
        // still empty list confirms.
        assertEquals("b", LangUtils.firstNotEmpty(() -> null, () -> "", () -> "b", () -> {
            called.add("late");
            return "c";
        }));
        assertTrue(called.isEmpty());
        assertNull(LangUtils.firstNotEmpty(() -> ""));
        assertEquals("x", LangUtils.<String>self().evaluate("x"));

        int[] array = {1, 2};
        int[] copy = LangUtils.clone(array);
        assertNotSame(array, copy);
        assertArrayEquals(array, copy);

        Named named = () -> "n";
        assertEquals(Map.of("n", named), Named.singletonMap(named));
    }
}
