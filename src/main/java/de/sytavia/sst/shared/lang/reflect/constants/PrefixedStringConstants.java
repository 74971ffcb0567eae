/*
 * Collects public static String fields with the prefix, keyed by the name without it.
 */
package de.sytavia.sst.shared.lang.reflect.constants;

public class PrefixedStringConstants extends PrefixedConstants<String>
{

  public PrefixedStringConstants(Class cls, String prefix)
  {
    super(cls, String.class, prefix);
  }

}
