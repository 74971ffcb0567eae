/*
 * Checks calendar arithmetic: signed differences counted in units of one field, the parent and
 * child of a field in the chain from YEAR down to MILLISECOND, resetting every field below a given
 * one, and refusal of fields outside that chain.
 */
package de.sytavia.sst.shared.lang.time;

import static java.util.Calendar.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class CalendarUtilsTest
{

  @Test
  void differenceInMonthsAndDaysBothWays()
  {
    Calendar march = new GregorianCalendar(2024, MARCH, 15, 10, 0);
    Calendar january = new GregorianCalendar(2024, JANUARY, 20, 23, 0);
    // Differences count changes in the field's calendar value and ignore smaller fields: January
    // to March is 2 months though under two full months pass, and January 20 to March 15 of leap
    // year 2024 is 11 + 29 + 15 = 55 days, although the hours make it less than 55 full days.
    assertEquals(2, CalendarUtils.getDifference(march, january, MONTH));
    assertEquals(-2, CalendarUtils.getDifference(january, march, MONTH));
    assertEquals(55, CalendarUtils.getDifference(march, january, DAY_OF_MONTH));
    assertEquals(-55, CalendarUtils.getDifference(january, march, DAY_OF_MONTH));
    // The same date at a later hour is still a difference of 0 days.
    assertEquals(0, CalendarUtils.getDifference(march, new GregorianCalendar(2024, MARCH, 15, 23, 59), DAY_OF_MONTH));
    assertEquals(1, CalendarUtils.getDifference(new GregorianCalendar(2025, JANUARY, 1), new GregorianCalendar(2024, DECEMBER, 31), YEAR));
  }

  @Test
  void fieldsHaveParentsAndChildrenAndAnUnknownFieldIsRefused()
  {
    assertEquals(MONTH, CalendarUtils.getParentField(DAY_OF_MONTH));
    assertEquals(HOUR_OF_DAY, CalendarUtils.getChildField(DAY_OF_MONTH));
    assertEquals(CalendarUtils.NO_SUCH_FIELD, CalendarUtils.getParentField(YEAR));
    assertEquals(CalendarUtils.NO_SUCH_FIELD, CalendarUtils.getChildField(MILLISECOND));

    Calendar c = new GregorianCalendar(2024, MAY, 17, 13, 45, 12);
    CalendarUtils.setAllSmallerToActualMinimum(c, MONTH);
    // Every field below MONTH drops to its minimum: day 1, midnight, zero seconds and
    // milliseconds.
    assertEquals(new GregorianCalendar(2024, MAY, 1), c);

    // DAY_OF_WEEK is not in the chain, so both calls refuse it.
    assertThrows(IllegalArgumentException.class, () -> CalendarUtils.getChildField(DAY_OF_WEEK));
    assertThrows(IllegalArgumentException.class, () -> CalendarUtils.getDifference(c, c, DAY_OF_WEEK));
  }
}
