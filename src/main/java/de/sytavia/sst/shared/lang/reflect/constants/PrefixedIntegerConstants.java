/*
 * Collects public static int fields whose names start with the prefix, keyed by the rest of the
 * name.
 */
package de.sytavia.sst.shared.lang.reflect.constants;

public class PrefixedIntegerConstants extends NumericConstantSet<Integer>
{

  private final String prefix;

  public PrefixedIntegerConstants(Class cls, String prefix)
  {
    super(int.class);
    this.prefix = prefix;
    init(cls);
  }
  
  @Override
  protected boolean isConstant(String memberName, Class type)
  {
    // Unlike PrefixedConstants, a null prefix is not handled here; startsWith throws
    // NullPointerException during init.
    return memberName.startsWith(this.prefix);
  }
  
  @Override
  protected String getConstantName(String memberName)
  {
    return memberName.substring(this.prefix.length());
  }

}
