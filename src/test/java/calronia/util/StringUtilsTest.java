/*
 * Fixes the output of the StringUtils helpers with worked examples: message formatting, byte
 * sizes, prefixes, XPath escaping, case conversion, digit scanning, and locale and UTC dates.
 */
package calronia.util;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

public class StringUtilsTest extends TestCase {

  public void testTextHelpers() {
    assertEquals("a b", StringUtils.messageFormat("{0} {1}", new Object[] { "a", "b" }));
    assertEquals("a", StringUtils.messageFormat("{0}", "a"));
    assertEquals("a b", StringUtils.messageFormat("{0} {1}", "a", "b"));
    assertEquals("c b a", StringUtils.messageFormat("{2} {1} {0}", "a", "b", "c"));

    // 1536 / 1024 = 1.5, printed with one decimal.
    assertEquals("1.5KB", StringUtils.bytesToString(1536));
    // 1000 / 1024 = 0.9765…, printed as 0.97, so values below one keep two decimals cut off rather
    // than rounded.
    assertEquals("0.97KB", StringUtils.bytesToString(1000));
    // 2097152 = 2 × 1024 × 1024, so it reaches the MB unit.
    assertEquals("2.0MB", StringUtils.bytesToString(2097152));
    assertEquals("1.5KB/s", StringUtils.bpsToString(1536));

    assertEquals("pre_name", StringUtils.addPrefix("name", "pre"));
    // Only the part up to and including the first underscore is dropped, and a name without an
    // underscore comes back unchanged.
    assertEquals("b_c", StringUtils.removePrefix("a_b_c"));
    assertEquals("abc", StringUtils.removePrefix("abc"));

    // From this example, '=' becomes "!e", the quote becomes "!a" and '!' itself becomes "!!",
    // which keeps decoding unambiguous.
    assertEquals("a!e!ax!a!!", StringUtils.encodeXPath("a='x'!"));
    assertEquals("a='x'!", StringUtils.decodeXPath("a!e!ax!a!!"));

    // xmlCase puts a hyphen before each capital and lowercases it. javaCase reverses this, even
    // across a double hyphen, and also capitalizes the first letter.
    assertEquals("first-name", StringUtils.xmlCase("firstName"));
    assertEquals("FirstName", StringUtils.javaCase("first--name"));
    assertEquals("string-utils-test", StringUtils.toXmlSpelling(StringUtilsTest.class));
    assertEquals("StringUtilsTest", StringUtils.className(this));
    assertNull(StringUtils.className((Object) null));
    assertEquals("Word", StringUtils.firstLetterUpperCase("word"));
    assertEquals("", StringUtils.firstLetterUpperCase(""));

    // A '.' or a leading '-' counts as part of the number: 'E' is at index 5 and 'k' at index 2. A
    // string of only digits gives its length, 3.
    assertEquals(5, StringUtils.indexOfFirstNonDigitChar("12.50EUR"));
    assertEquals(2, StringUtils.indexOfFirstNonDigitChar("-3kg"));
    assertEquals(3, StringUtils.indexOfFirstNonDigitChar("100"));
    assertEquals("1, 2, 3", StringUtils.collectionToString(Arrays.asList(1, 2, 3)));
  }

  public void testDates() throws Exception {
    // the application locale as LocaleUtils starts it: Locale.GERMANY
    Date date = new GregorianCalendar(2026, Calendar.DECEMBER, 24, 18, 30).getTime();
    assertEquals("24.12.26, 18:30", StringUtils.formatDate(date));
    assertEquals(date, StringUtils.parseDate("24.12.26, 18:30"));
    // A US-style date does not parse under the German locale and yields null instead of an
    // exception.
    assertNull(StringUtils.parseDateOrNull("12/24/26"));

    String utc = StringUtils.formatUTC(date);
    // The offset depends on the default zone, so only its form is matched.
    assertTrue(utc, utc.matches("2026-12-24T18:30:00[+-]\\d{4}"));
    assertEquals(date, StringUtils.parseUTC(utc));
    // 01:00 at +0100 is 00:00 UTC, which is the epoch.
    assertEquals(new Date(0), StringUtils.parseUTC("1970-01-01T01:00:00+0100"));
  }
}
