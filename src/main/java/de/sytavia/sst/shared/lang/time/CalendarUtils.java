package de.sytavia.sst.shared.lang.time;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CalendarUtils
{

  public static final int NO_SUCH_FIELD = -1;
  public static final long MICROSECONDS_PER_MINUTE = 60 * 1000;
  public static final long MICROSECONDS_PER_HOUR = 60 * MICROSECONDS_PER_MINUTE;
  public static final long MICROSECONDS_PER_DAY = 24 * MICROSECONDS_PER_HOUR;

  /**
   * The chain is YEAR > MONTH > DAY_OF_MONTH > HOUR_OF_DAY > MINUTE > SECOND > MILLISECOND. Any
   * other field, such as HOUR or DAY_OF_WEEK, makes the lookups throw IllegalArgumentException.
   */
  private final static Map<Integer, Integer> childFields = new HashMap<Integer, Integer>(), parentFields = new HashMap<Integer, Integer>();
  
  
  static 
  {
    /*
     * Über die Konstanten des gregoreanischen Kalenders. Diese sind in Klasse Calendar deklariert.
     */
    childFields.put(Calendar.MILLISECOND, NO_SUCH_FIELD);
    childFields.put(Calendar.SECOND, Calendar.MILLISECOND);
    childFields.put(Calendar.MINUTE, Calendar.SECOND);
    childFields.put(Calendar.HOUR_OF_DAY, Calendar.MINUTE);
    childFields.put(Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY);
    childFields.put(Calendar.MONTH, Calendar.DAY_OF_MONTH);
    childFields.put(Calendar.YEAR, Calendar.MONTH);

    parentFields.put(Calendar.YEAR, NO_SUCH_FIELD);
    parentFields.put(Calendar.MONTH, Calendar.YEAR);
    parentFields.put(Calendar.DAY_OF_MONTH, Calendar.MONTH);
    parentFields.put(Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH);
    parentFields.put(Calendar.MINUTE, Calendar.HOUR_OF_DAY);
    parentFields.put(Calendar.SECOND, Calendar.MINUTE);
    parentFields.put(Calendar.MILLISECOND, Calendar.SECOND);

  }
  
  
  
  private static int getRelatedField(Map<Integer, Integer> relations, int field)
  {
    Integer related = relations.get(field);
    if(related == null)
      throw new IllegalArgumentException("no such field \"" + field + "\" of the gregorian calendar");
    return related;
  }
  
  /**
   * Resets every field below the given one. For DAY_OF_MONTH that is hour, minute, second and
   * millisecond; for MILLISECOND nothing changes.
   */
  public static void setAllSmallerToActualMinimum(Calendar c, int field)
  {
    while((field = getChildField(field)) != NO_SUCH_FIELD)
      c.set(field, c.getActualMinimum(field));
  }
  
  
  public static int getParentField(int field)
  {
    return getRelatedField(parentFields, field);
  }
  
  public static int getChildField(int field)
  {
    return getRelatedField(childFields, field);
  }
  
  
  /**
   * Bestimmt die Differenz in Feldeinheiten <code>field</code>. Dabei wird angenommen, dass
   * alles, was kleiner als <code>field</code> ist, schnellstmöglich auf sein Minimum zu bringen ist.
   * 
   * @param calendar1
   * @param calendar2
   * @param field
   * @return
   */
  public static  int getDifference(Calendar calendar1, Calendar calendar2, int field)
  {
    // Works on clones, so the callers' calendars stay unchanged. The result is calendar1 minus
    // calendar2 in units of field after both are truncated: 10 Jan 23:00 and 12 Jan 01:00 by
    // DAY_OF_MONTH give -2.
    Calendar  c1 = (Calendar)calendar1.clone(), c2 = (Calendar)calendar2.clone();
    setAllSmallerToActualMinimum(c1, field);
    setAllSmallerToActualMinimum(c2, field);
    if(c1.equals(c2))
      return 0;
    /*
     * Jetzt bestimmen wir die Differenz, indem wir c2 auf c1 hinüberschieben.
     */
    int min = 1, max = min, sign = c1.before(c2) ? -1 : 1;
    /*
     * Erstmal ein Maximum finden
     */
    while(true)
    {
      // Doubles max (1, 2, 4, ...) until shifting calendar2 by max units in the sign's direction
      // reaches or passes calendar1.
      c2 = (Calendar)calendar2.clone();
      c2.add(field, max * sign);
      setAllSmallerToActualMinimum(c2, field);
      if(sign == 1 && c1.after(c2) || sign == -1 && c1.before(c2))
        max *= 2;
      else
        break;
    }
    /*
     * Zwischen min und max binär suchen, um die Differenz zu bestimmen
     */
    while(min < max)
    {
      int n = (max + min) / 2;
      c2 = (Calendar)calendar2.clone();
      c2.add(field, n * sign);
      setAllSmallerToActualMinimum(c2, field);
      if(sign == 1 && c1.after(c2) || sign == -1 && c1.before(c2))
        min = n + 1;
      else if(c1.equals(c2))
        return n * sign;
      else
        max = n - 1;
    }
    return min * sign;
  }
  
}
