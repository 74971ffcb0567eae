/*
 * Checks the reference classes: DefaultReference setting, clearing and value equality,
 * DefaultArrayReference equality by elements, a lazily initializing reference that creates once,
 * and a SoftReferenceCache that makes, finds and remakes its object.
 */
package de.sytavia.sst.shared.lang;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ReferenceTest {

    @Test
    void referencesHoldClearAndCompareByValue() {
        DefaultReference<String> ref = new DefaultReference<>("a");
        // getAndClear returns the value and leaves the reference unset.
        assertEquals("a", ref.getAndClear());
        assertFalse(ref.isSet());
        ref.set("b");
        assertEquals(new DefaultReference<>("b"), ref);
        // The hash code is that of the held value.
        assertEquals("b".hashCode(), ref.hashCode());
        assertNotEquals(new DefaultReference<>("c"), ref);
        ref.clear();
        // A cleared reference equals one that was never set.
        assertEquals(new DefaultReference<String>(), ref);

        DefaultArrayReference<String> array = new DefaultArrayReference<>(new String[] {"x", "y"});
        DefaultArrayReference<String> same = new DefaultArrayReference<>(new String[] {"x", "y"});
        assertEquals(same, array);
        assertEquals(same.hashCode(), array.hashCode());
        // The same elements in another order are unequal.
        assertNotEquals(new DefaultArrayReference<>(new String[] {"y", "x"}), array);
    }

    @Test
    void lazyReferenceCreatesOnce() {
        List<String> created = new ArrayList<>();
        LazilyInitializingReference<String, RuntimeException> lazy = new LazilyInitializingReference<>() {
            @Override
            protected String newObject() {
                created.add("new");
                return "value";
            }
        };
        assertEquals("value", lazy.get());
        assertEquals("value", lazy.get());
        // Two gets, yet only one call of newObject.
        assertEquals(1, created.size());
    }

    @Test
    void cacheMakesOnceFindsAgainAndMakesAnewAfterClear() {
        List<String> events = new ArrayList<>();
        SoftReferenceCache<Object, RuntimeException> cache = new SoftReferenceCache<>() {
            @Override
            protected Object newObject() {
                events.add("new");
                return new Object();
            }

            @Override
            protected void onObjectFound(Object o) {
                events.add("found");
            }
        };
        Object first = cache.get();
        assertSame(first, cache.get());
        cache.clear();
        assertNotSame(first, cache.get());
        // The second get found the cached object and called onObjectFound; after clear, the third
        // get had to make a new one.
        assertEquals(List.of("new", "found", "new"), events);
    }
}
