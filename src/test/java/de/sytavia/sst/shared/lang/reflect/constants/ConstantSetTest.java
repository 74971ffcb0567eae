/*
 * Checks that the constant maps collect public static final fields of a class by type and optional
 * name prefix, strip the prefix from the keys, and allow lookup both by name and by value.
 */
package de.sytavia.sst.shared.lang.reflect.constants;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ConstantSetTest
{

  public static class Owner
  {
    public static final int SIZE_SMALL = 1, SIZE_LARGE = 3, LIMIT = 10;
    public static final String COLOR_RED = "red", COLOR_BLUE = "blue";
    public static final Integer BOXED = 7;
    /**
     * Neither instanceField nor HIDDEN is public static, so both stay out of every map; BOXED is
     * an Integer, not an int, and is left out of the integer maps.
     */
    public final int instanceField = 5;
    static final int HIDDEN = 4;
  }

  @Test
  void publicStaticConstantsAreFoundByValueAndByName()
  {
    AllIntegerConstants all = new AllIntegerConstants(Owner.class);
    assertEquals(Set.of("SIZE_SMALL", "SIZE_LARGE", "LIMIT"), all.keySet());
    assertEquals("LIMIT", all.getKey(10));

    PrefixedIntegerConstants sizes = new PrefixedIntegerConstants(Owner.class, "SIZE_");
    assertEquals("LARGE", sizes.getKey(3));
    assertEquals(Integer.valueOf(1), sizes.getValue("SMALL"));
    assertTrue(sizes.containsValue(3));
    // LIMIT holds 10 but lacks the SIZE_ prefix, so 10 is not a value here.
    assertFalse(sizes.containsValue(10));

    PrefixedStringConstants colors = new PrefixedStringConstants(Owner.class, "COLOR_");
    assertEquals(Map.of("RED", "red", "BLUE", "blue"), colors);
    assertEquals("BLUE", colors.getKey("blue"));

    // With Object as the type and no prefix, the two Strings and BOXED qualify, but the int fields
    // do not.
    assertEquals(Set.of("COLOR_RED", "COLOR_BLUE", "BOXED"),
      new PrefixedConstants<Object>(Owner.class, Object.class, null).keySet());
  }

}
