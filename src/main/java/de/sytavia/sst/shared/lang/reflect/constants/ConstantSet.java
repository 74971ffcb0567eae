/*
 * Builds a bidirectional name-to-value map by reflecting over the public static fields of an owner
 * class. A subclass passes the accepted value type to the constructor and then calls init. For
 * each field, init asks isConstant whether to keep it, getConstantName for its key and
 * getConstantValue for the stored value. The inverse side of the map supports lookups from value
 * to name.
 */
package de.sytavia.sst.shared.lang.reflect.constants;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.apache.commons.collections4.bidimap.DualHashBidiMap;

public abstract class ConstantSet<T> extends DualHashBidiMap<String, T>
{

  /*
   * Nur public static Felder gelten als Konstanten
   */
  private static final int CONSTANT_MODIFIER = Modifier.PUBLIC | Modifier.STATIC;

  private final Class<? extends T> type;
  
  protected ConstantSet(Class<? extends T> type)
  {
    this.type = type;
  }
  
  
  protected void init(Class<?> constantsOwner)
  {
    // getFields returns only public fields, inherited ones included.
    Field[] fields = constantsOwner.getFields();
    try
    {
      // Fields are put from last to first. A repeated value or name replaces the earlier entry in
      // the bidirectional map, so the field at the lower array index wins.
      for(int i = fields.length - 1; i >= 0; i--)
      {
        Field field = fields[i];
        if((field.getModifiers() & CONSTANT_MODIFIER) == CONSTANT_MODIFIER)
        {
          // Passing null is valid because the modifier check above guarantees the field is static.
          Object value = field.get(null);
          if(this.type.isAssignableFrom(field.getType()) && isConstant(field.getName(), field.getType()))
          {
            String name = getConstantName(field.getName());
            this.put(name, getConstantValue(name, (T)value));
          }
        }
      }
    }
    catch(Exception e)
    {
      // Any reflection failure aborts construction as an unchecked exception.
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Entscheidet anhand von Feldname und Feldtyp, ob das Feld als Konstante aufgenommen wird.
   * 
   * @param memberName
   * @param memberType
   * @return
   */
  protected abstract boolean isConstant(String memberName, Class<?> memberType);
  
  protected abstract String getConstantName(String memberName);

  protected T getConstantValue(String constantName, T declaredValue)
  {
    return declaredValue;
  }

  public T getValue(String key)
  {
    return super.get(key);
  }
  
  public Iterable<T> all()
  {
    return values();
  }

}
