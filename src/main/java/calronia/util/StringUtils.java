package calronia.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides useful methods for strings.
 */
public class StringUtils implements Observer {

	private static final Log log = LogFactory.getLog(StringUtils.class);

	public final static String UTF_8 = "utf-8";

	/**
	 * Serves as the shared lock for all messageFormat overloads. update() changes its locale in
	 * place.
	 */
	private static MessageFormat messageFormat = new MessageFormat(
			"No Message Given", LocaleUtils.getCurrentLocale());

	/**
	 * Z writes the offset as digits, e.g. +0100. Times use the JVM default time zone.
	 */
	private static DateFormat utcDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ssZ");

	/**
	 * DateFormat instances are not thread-safe, so every use below locks on
	 * localizedDateFormatLock, which stays the same when update() replaces the instance.
	 */
	private static final Object localizedDateFormatLock = new Object();

	private static DateFormat localizedDateFormat = DateFormat
			.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,
					LocaleUtils.getCurrentLocale());

	private static StringUtils instance = new StringUtils();

	private StringUtils() {
		LocaleUtils.instance().addObserver(this);
	}

	public static synchronized StringUtils instance() {
		return instance;
	}

	/**
	 * Returns a stacktrace of a exception as a string.
	 */
	public static String getStackTrace(Exception exception) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		exception.printStackTrace(printWriter);
		printWriter.close();
		return stringWriter.toString();
	}

	/**
	 * Returns a formatted message with objects using the the pattern. Is
	 * synchronized by the single message format.
	 * 
	 * @param pattern
	 *            message pattern: simple string with '{number}' to be replaced
	 *            by params.
	 * @param params
	 *            parameters inserted for the stubs
	 */
	public static String messageFormat(String pattern, Object[] params) {
		synchronized (messageFormat) {
			// A malformed pattern throws IllegalArgumentException here, before anything is
			// formatted.
			messageFormat.applyPattern(pattern);
			return messageFormat.format(params);
		}
	}

	/**
	 * Returns a formatted message with objects using the the pattern. Uses the
	 * variadic mechanism of java 5.
	 * 
	 * @param pattern
	 *            see {@link #messageFormat(String, Object[])}
	 * @param param1
	 *            parameter 1
	 */
	public static String messageFormat(String pattern, Object param1) {
		synchronized (messageFormat) {
			messageFormat.applyPattern(pattern);
			return messageFormat.format(new Object[] { param1 });
		}
	}

	/**
	 * Returns a formatted message with objects using the the pattern. Uses the
	 * variadic mechanism of java 5.
	 * 
	 * @param pattern
	 *            see {@link #messageFormat(String, Object[])}
	 * @param param1
	 *            parameter 1
	 * @param param2
	 *            parameter 2
	 */
	public static String messageFormat(String pattern, Object param1,
			Object param2) {
		synchronized (messageFormat) {
			messageFormat.applyPattern(pattern);
			return messageFormat.format(new Object[] { param1, param2 });
		}
	}

	/**
	 * Returns a formatted message with objects using the the pattern. Uses the
	 * variadic mechanism of java 5.
	 * 
	 * @param pattern
	 *            see {@link #messageFormat(String, Object[])}
	 * @param param1
	 *            parameter 1
	 * @param param2
	 *            parameter 2
	 * @param param3
	 *            parameter 3
	 */
	public static String messageFormat(String pattern, Object param1,
			Object param2, Object param3) {
		synchronized (messageFormat) {
			messageFormat.applyPattern(pattern);
			return messageFormat.format(new Object[] { param1, param2, param3 });
		}
	}

	public static String formatDate(Date date) {
		synchronized (localizedDateFormatLock) {
			return localizedDateFormat.format(date);
		}
	}

	public static Date parseDate(String dateString) throws ParseException {
		synchronized (localizedDateFormatLock) {
			return localizedDateFormat.parse(dateString);
		}
	}

	public static String bytesToString(long bytes) {
		// Integer division keeps two decimals: 1536 bytes gives 153600/1024 = 150, then 1.5, shown
		// as "1.5KB". 1000 bytes gives "0.97KB".
		double kbytes = (bytes * 100) / 1024 / 100.0;
		if (kbytes < 1024) {
			return kbytes + "KB";
		}
		// Truncates to two decimals again. 2,097,152 bytes gives 2048.0 KB, then 204800/1024 =
		// 200, shown as "2.0MB".
		double mbytes = ((int) (kbytes * 100) / 1024) / 100.0;
		return mbytes + "MB";
	}

	public static String bpsToString(long bps) {
		return bytesToString(bps) + "/s";
	}

	/**
	 * Parses a date, but on error returns null and logs a warning.
	 */
	public static Date parseDateOrNull(String dateString) {
		try {
			return parseDate(dateString);
		} catch (ParseException e) {
			log.warn("parseDateOrNull returns null because '" + dateString
					+ "' could not be parsed.");
			return null;
		}
	}

	/**
	 * Formats a date in the format: <code> 2008-02-11T11:45:13+0100 </code>.
	 */
	public static String formatUTC(Date date) {
		synchronized (utcDateFormat) {
			return utcDateFormat.format(date);
		}
	}

	public static Date parseUTC(String utc) throws ParseException {
		synchronized (utcDateFormat) {
			return utcDateFormat.parse(utc);
		}
	}

	/**
	 * Updates the formats when {@link LocaleUtils} reports a change.
	 */
	public void update(Observable observable, Object arg) {
		// Notifications from any other Observable are ignored.
		if (observable == LocaleUtils.instance()) {
			synchronized (messageFormat) {
				// Changed in place rather than replaced, because the object is also the lock.
				messageFormat.setLocale(LocaleUtils.getCurrentLocale());
			}
			synchronized (localizedDateFormatLock) {
				localizedDateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,
						DateFormat.SHORT, LocaleUtils.getCurrentLocale());
			}
		}
	}

	/**
	 * Removes everything up to and including the first underscore.
	 */
	public static String removePrefix(String actionString) {
		// Without an underscore, indexOf gives -1 and the whole string is returned. "a_b_c" gives
		// "b_c".
		return actionString.substring(actionString.indexOf('_') + 1);
	}

	/**
	 * Adds the prefix and an underscore ('_').
	 */
	public static String addPrefix(String string, String prefix) {
		return prefix + "_" + string;
	}

	public static String encodeXPath(String xpath) {
		// '!' must be doubled first, so the "!a" and "!e" inserted next are not doubled too.
		// "a='x'!" becomes "a!e!ax!a!!".
		xpath = xpath.replaceAll("\\!", "!!");
		xpath = xpath.replaceAll("\'", "!a");
		xpath = xpath.replaceAll("\\=", "!e");
		return xpath;
	}

	public static String decodeXPath(String xpath) {
		// An "!a" or "!e" counts only after an even run of '!', the pairs are collapsed last.
		xpath = xpath.replaceAll("(?<!\\!)((?:\\!\\!)*)\\!a", "$1\'");
		xpath = xpath.replaceAll("(?<!\\!)((?:\\!\\!)*)\\!e", "$1=");
		xpath = xpath.replaceAll("\\!\\!", "!");
		return xpath;
	}

	/**
	 * Converts a Java field name to an xml element or attribute name.
	 * 
	 * @param name
	 *            java field
	 * @return xml element name
	 */
	public static String xmlCase(String name) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Uppercase letters become a dash plus lowercase, with no dash at the start.
			// "firstName" gives "first-name", "URL" gives "u-r-l".
			if (Character.getType(c) == Character.UPPERCASE_LETTER) {
				if (buf.length() > 0) {
					buf.append('-');
				}
				buf.append(Character.toLowerCase(c));
			} else {
				buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * Converts a xml element name to a java name, capitalizing each part
	 * between the dashes.
	 * 
	 * @param name
	 *            xml element name
	 * @return java field
	 */
	public static String javaCase(String name) {
		StringBuffer buf = new StringBuffer();
		// StringTokenizer skips empty tokens, so repeated or leading dashes add nothing. Every
		// part is capitalized: "first-name" gives "FirstName".
		StringTokenizer tokenizer = new StringTokenizer(name, "-");
		while (tokenizer.hasMoreTokens()) {
			String nextToken = tokenizer.nextToken();
			buf.append(Character.toUpperCase(nextToken.charAt(0)));
			buf.append(nextToken.substring(1));
		}
		return buf.toString();
	}

	/**
	 * Finds the first non-digit character in a value (the value can be a price
	 * or something like this) in order to get some digits and the unit string.
	 * Digit-characters are <code>Character.getType(char)</code> is
	 * Character.DECIMAL_DIGIT_NUMBER ('.' and '-' are valid). If no non-digit
	 * character was found, then the length of the string is returned.
	 */
	public static int indexOfFirstNonDigitChar(String value) {
		int endOfValue = -1;
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			int type = Character.getType(c);
			// '.' and '-' count as part of the value anywhere. "12.50EUR" gives 5, "-3kg" gives 2.
			if (type != Character.DECIMAL_DIGIT_NUMBER && c != '.' && c != '-') {
				endOfValue = i;
				break;
			}
		}
		if (endOfValue == -1) {
			return value.length();
		}
		return endOfValue;
	}

	/**
	 * @return comma separated string
	 */
	public static String collectionToString(Collection collection) {
		StringBuffer buf = new StringBuffer();
		Iterator it = collection.iterator();
		while (it.hasNext()) {
			if (buf.length() > 0) {
				buf.append(", ");
			}
			buf.append(it.next());
		}
		return buf.toString();
	}

	/**
	 * Returns the short name for a class without the package.
	 */
	public static String className(Class clazz) {
		String name = clazz.getName();
		// For a class in the default package, lastIndexOf gives -1 and the full name is kept.
		// Nested classes keep "Outer$Inner".
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/**
	 * Returns the short name for an object's class without the package.
	 */
	public static String className(Object object) {
		if (object == null) {
			return null;
		}
		return className(object.getClass());
	}

	/**
	 * Translates the class name into xml spelling
	 * (aaa-bbb-ccc...).<br>
	 * Example: a class "A" in any package is reduced to its short name "A",
	 * which is then changed into xml spelling "a".
	 * 
	 * @return xml spelling
	 */
	public static String toXmlSpelling(Class clazz) {
		return toXmlSpelling(className(clazz));
	}

	/**
	 * Translates a java string into xml spelling (aaa-bbb-ccc...).
	 * 
	 * @return xml spelling
	 */
	public static String toXmlSpelling(String string) {
		int stringLength = string.length();
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < stringLength; i++) {
			char c = string.charAt(i);
			// "MyClass" gives "my-class". A leading capital is lowercased without a dash.
			if (Character.isUpperCase(c)) {
				if (i != 0) {
					buf.append('-');
				}
				buf.append(Character.toLowerCase(c));
			} else {
				buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * Capitalizes the first letter.
	 */
	public static String firstLetterUpperCase(String string) {
		// Null and empty strings are returned unchanged.
		if (string == null || string.length() == 0) {
			return string;
		}
		return Character.toUpperCase(string.charAt(0))
				+ string.substring(1);
	}

	/**
	 * Builds up a String of all the exceptions messages and all their causers.
	 * 
	 * @param e
	 *            exception
	 * @return String of messages
	 */
	public static String getExceptionMessages(Exception e) {
		StringBuffer buf = new StringBuffer();
		appendExceptionMessage(buf, e);
		return buf.toString();
	}

	/**
	 * Recurses once per cause, writing one "ClassName: message" line for each.
	 */
	private static void appendExceptionMessage(StringBuffer buf, Throwable e) {
		String className = className(e);
		String message = e.getMessage();
		buf.append(className);
		buf.append(": ");
		buf.append(message);
		buf.append("\n");
		Throwable cause = e.getCause();
		if (cause != null) {
			appendExceptionMessage(buf, cause);
		}
	}
}
