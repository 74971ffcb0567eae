/*
 * Checks that ExceptionSet treats an exception as known when it matches an earlier one by stack
 * trace and message, or by stack trace alone when text is ignored, and how its entries sort.
 */
package de.sytavia.sst.shared.lang;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExceptionSetTest {

    /** Exceptions with these messages and one stack trace. */
    private static List<Throwable> sameStackTrace(String... messages) {
        List<Throwable> exceptions = new ArrayList<>();
        for (String message : messages) {
            // Every exception comes from this one constructor call, so all share a stack trace and
            // only the messages differ.
            exceptions.add(new IllegalStateException(message));
        }
        return exceptions;
    }

    @Test
    void sameExceptionIsKnownAndCountedOthersAreNew() throws InterruptedException {
        ExceptionSet set = new ExceptionSet();
        List<Throwable> e = sameStackTrace("a", "a", "b", "a");
        assertTrue(set.add(e.get(0)));
        assertFalse(set.add(e.get(1)));
        assertTrue(set.add(e.get(2)));
        // The pauses give the adds distinct times, so the order checked with
        // ENTRY_COMPARATOR_BY_TIME is fixed.
        Thread.sleep(5);
        assertFalse(set.add(e.get(3)));
        Thread.sleep(5);
        // Same message, but created at another place, so its different stack trace makes it new.
        Throwable elsewhere = new IllegalStateException("a");
        assertTrue(set.add(elsewhere));

        List<ExceptionSet.Entry> entries = set.getEntries();
        entries.sort(ExceptionSet.ENTRY_COMPARATOR_BY_OCCURRENCE);
        assertSame(e.get(0), entries.get(0).exception());
        assertEquals(3, entries.get(0).occurrences());
        // The newest last occurrence comes first: "elsewhere", then the "a" entry, last seen after
        // "b" was added, then "b".
        entries.sort(ExceptionSet.ENTRY_COMPARATOR_BY_TIME);
        assertSame(elsewhere, entries.get(0).exception());
        assertSame(e.get(0), entries.get(1).exception());
        assertSame(e.get(2), entries.get(2).exception());

        set.clear();
        assertTrue(set.getEntries().isEmpty());
        assertTrue(set.add(e.get(0)));
    }

    @Test
    void textCanBeIgnored() {
        ExceptionSet set = new ExceptionSet(0, true);
        List<Throwable> e = sameStackTrace("a", "b");
        assertTrue(set.add(e.get(0)));
        assertFalse(set.add(e.get(1)));
    }
}
