/*
 * Checks that ImplementingClasses yields the classes listed under a name, that
 * ElementsOfImplementingEnums yields the constants of such enums, and how a missing class or a
 * non-enum is refused.
 */
package de.sytavia.sst.shared.lang;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ImplementingClassesTest {

    public interface Shape {
    }

    public enum Color implements Shape {
        RED, GREEN
    }

    public enum Size implements Shape {
        SMALL
    }

    public static class Circle implements Shape {
    }

    /**
     * Drains the iterable into a list so the results can be compared in order.
     */
    private static <T> List<T> list(Iterable<T> iterable) {
        List<T> list = new ArrayList<>();
        iterable.forEach(list::add);
        return list;
    }

    @Test
    void listedClassesAndEnumConstantsAreLoaded() {
        assertEquals(List.of(Color.class, Size.class), list(new ImplementingClasses<>(Shape.class, "shapes")));
        // The constants come enum by enum in listed order, each enum's in declaration order.
        assertEquals(List.of(Color.RED, Color.GREEN, Size.SMALL), list(new ElementsOfImplementingEnums<>(Shape.class, "shapes")));
        assertTrue(list(new ImplementingClasses<>(Shape.class, null)).isEmpty());
    }

    @Test
    void aMissingClassOrANonEnumIsRefused() {
        // A listed class that cannot be loaded fails during iteration, wrapped so that its
        // ClassNotFoundException stays as the cause.
        RuntimeMaskedException e = assertThrows(RuntimeMaskedException.class,
                () -> list(new ImplementingClasses<>(Shape.class, "missing")));
        assertTrue(e.getCause() instanceof ClassNotFoundException);
        assertThrows(IllegalArgumentException.class, () -> new ElementsOfImplementingEnums<>(Shape.class, "broken").iterator());
    }
}
