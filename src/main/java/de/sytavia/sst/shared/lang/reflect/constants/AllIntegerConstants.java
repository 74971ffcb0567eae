/*
 * Collects every public static primitive int field of a class into a name-to-value map, keyed by
 * the unchanged field name.
 */
package de.sytavia.sst.shared.lang.reflect.constants;

/**
 * Konstanten-Set, das alle Klassenfelder eines Konstantenfelds vom Typ <code>int</code> darstellt.
 * 
 *
 */
public class AllIntegerConstants extends NumericConstantSet<Integer>
{

  public AllIntegerConstants(Class<?> cls)
  {
    super(int.class);
    init(cls);
  }
  
  @Override
  protected boolean isConstant(String memberName, Class<?> type)
  {
    // Only primitive int passes here. Fields typed Integer are also rejected by the type check in
    // init, because int.class is not assignable from Integer.class.
    return type.equals(int.class);
  }
  
  @Override
  protected String getConstantName(String memberName)
  {
    return memberName;
  }

}
