/*
 * Keeps the public static fields of the given type whose names start with the prefix and stores
 * each under its name with the prefix removed. A null prefix keeps all such fields under their
 * full names.
 */
package de.sytavia.sst.shared.lang.reflect.constants;

public class PrefixedConstants<T> extends ConstantSet<T> 
{
  
  private final String prefix;

  public PrefixedConstants(Class constantOwner, Class<? extends T> constantType, String prefix)
  {
    super(constantType);
    this.prefix = prefix;
    init(constantOwner);
  }

  @Override
  protected boolean isConstant(String memberName, Class memberType)
  {
    return prefix == null || memberName.startsWith(prefix);
  }

  @Override
  protected String getConstantName(String memberName)
  {
    // Example: prefix "COLOR_" turns field COLOR_RED into key RED.
    return prefix == null ? memberName : memberName.substring(prefix.length());
  }

}
