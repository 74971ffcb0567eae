/*
 * Contract for objects that have a name; renaming fails unless an implementation overrides
 * setName.
 */
package de.sytavia.sst.shared.lang;

import java.util.Collections;
import java.util.Map;

public interface Named
  {
  String getName();
  default void setName(String name)
    {
    throw new UnsupportedOperationException("name cannot be modified");
    }

  static <N extends Named> Map<String, N> singletonMap(N named)
    {
    // Keys the single object by its current name.
    return Collections.singletonMap(named.getName(), named);
    }
  }
