/*
 * Checks that changing the application locale through LocaleUtils notifies java.util observers and
 * changes how StringUtils formats and parses numbers and dates. It also checks that the day
 * helpers find local midnights across daylight saving changes. The locale is static state shared
 * with other tests, which expect German formats, so the finally block always puts Locale.GERMANY
 * back and removes the observer. The day test likewise restores the default time zone.
 */
package calronia.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;

import junit.framework.TestCase;

public class LocaleUtilsTest extends TestCase {

  public void testSetCurrentLocale() throws Exception {
    // A one-element array lets the anonymous observer store a value, since a captured local must
    // be final and cannot be reassigned.
    final Locale[] told = new Locale[1];
    Observer observer = new Observer() {
      public void update(Observable o, Object arg) {
        told[0] = LocaleUtils.getCurrentLocale();
      }
    };
    Date date = new GregorianCalendar(2026, Calendar.DECEMBER, 24, 18, 30).getTime();
    // Under the German starting locale the dot groups thousands and the comma marks decimals.
    assertEquals("1.234,5", StringUtils.messageFormat("{0,number}", 1234.5));
    LocaleUtils.instance().addObserver(observer);
    try {
      LocaleUtils.setCurrentLocale(Locale.US);
      // The observer reads the locale while it is being notified, so seeing Locale.US here proves
      // the new locale is already in place when observers run.
      assertEquals(Locale.US, told[0]);
      assertEquals("1,234.5", StringUtils.messageFormat("{0,number}", 1234.5));
      assertEquals("12/24/26, 6:30 PM", StringUtils.formatDate(date));
      // Parsing the formatted text gives back the same instant, to the minute.
      assertEquals(date, StringUtils.parseDate("12/24/26, 6:30 PM"));
    } finally {
      LocaleUtils.instance().deleteObserver(observer);
      LocaleUtils.setCurrentLocale(Locale.GERMANY);
    }
    // With the restored German locale the same instant prints day first with a 24 hour clock.
    assertEquals("24.12.26, 18:30", StringUtils.formatDate(date));
  }

  public void testDayArithmetic() {
    TimeZone defaultZone = TimeZone.getDefault();
    // The zone is fixed so that the March and October days below are the 23 and 25 hour days of
    // this zone.
    TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
    try {
      Calendar cal = new GregorianCalendar(2026, Calendar.MARCH, 29, 12, 0, 0);
      // A nonzero millisecond makes sure the midnight helpers clear milliseconds too, not only
      // hours, minutes and seconds.
      cal.set(Calendar.MILLISECOND, 863);
      assertEquals(new GregorianCalendar(2026, Calendar.MARCH, 29).getTime(),
          LocaleUtils.getMidnightOfSameDay(cal.getTime()));
      // a 23 hour day and a 25 hour day still end at the next local midnight
      assertEquals(new GregorianCalendar(2026, Calendar.MARCH, 30).getTime(),
          LocaleUtils.getMidnightOfNextDay(cal.getTime()));
      assertEquals(new GregorianCalendar(2026, Calendar.OCTOBER, 26).getTime(),
          LocaleUtils.getMidnightOfNextDay(new GregorianCalendar(2026, Calendar.OCTOBER, 25, 12, 0).getTime()));

      // Thirty days from the epoch are expected to be exactly 30 × 86,400,000 = 2,592,000,000 ms.
      Date day = new Date(0);
      assertEquals(30 * 24L * 60 * 60 * 1000, LocaleUtils.getDaysAfter(day, 30).getTime());
      // These thirty days include the 25 hour day, yet the result is still local midnight, so days
      // are counted on the calendar rather than as fixed 24 hour blocks.
      assertEquals(new GregorianCalendar(2026, Calendar.NOVEMBER, 9).getTime(),
          LocaleUtils.getDaysAfter(new GregorianCalendar(2026, Calendar.OCTOBER, 10).getTime(), 30));
      Date today = LocaleUtils.getToday();
      // getToday already returns a midnight, so truncating it changes nothing.
      assertEquals(today, LocaleUtils.getMidnightOfSameDay(today));
      assertEquals(LocaleUtils.getDaysAfter(today, 2), LocaleUtils.getDaysAfterToday(2));
    } finally {
      TimeZone.setDefault(defaultZone);
    }
  }
}
