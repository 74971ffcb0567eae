/*
 * Adds reverse lookups by number. Each primitive overload boxes its argument and searches the
 * map's values by equals. A match therefore needs the same wrapper type as the stored values: for
 * an Integer-valued set, getKey(5) can find a name but getKey(5L) finds none, since a Long never
 * equals an Integer. The same holds for containsValue.
 */
package de.sytavia.sst.shared.lang.reflect.constants;

/**
 * Konstanten-Set. Erlaubt die Iteration über die Konstanten mithilfe von enhanced for-Loop und Bestimmung eines Konstantennamens
 * über dessen Value. Dabei darf keine Value mehrfach vergeben werden.
 * 
 *
 */
public abstract class NumericConstantSet<T extends Number> extends ConstantSet<T>
{
  
  protected NumericConstantSet(Class<? extends T> type)
  {
    super(type);
  }
  
  public String getKey(Number value)
  {
    // Returns null when no constant has this value.
    return super.getKey(value);
  }
  
  public String getKey(byte value)
  {
    return this.getKey(new Byte(value));
  }
  
  public String getKey(short value)
  {
    return this.getKey(new Short(value));
  }
  
  public String getKey(int value)
  {
    return this.getKey(new Integer(value));
  }
  
  public String getKey(long value)
  {
    return this.getKey(new Long(value));
  }
  
  public String getKey(float value)
  {
    return this.getKey(new Float(value));
  }
  
  public String getKey(double value)
  {
    return this.getKey(new Double(value));
  }
  
  public boolean containsValue(byte value)
  {
    return this.containsValue(new Byte(value));
  }
  
  
  public boolean containsValue(short value)
  {
    return this.containsValue(new Short(value));
  }
  
  public boolean containsValue(int value)
  {
    return this.containsValue(new Integer(value));
  }
  
  public boolean containsValue(long value)
  {
    return this.containsValue(new Long(value));
  }
  
  public boolean containsValue(double value)
  {
    return this.containsValue(new Double(value));
  }
  
  public boolean containsValue(float value)
  {
    return this.containsValue(new Float(value));
  }

}
