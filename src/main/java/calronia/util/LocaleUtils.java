package calronia.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Observable singleton for the application locale. setCurrentLocale informs its observers.
 */
public class LocaleUtils extends Observable {

	private static Locale currentLocale = Locale.GERMANY;

	private static LocaleUtils instance = new LocaleUtils();

	private LocaleUtils() {
	}

	public static synchronized LocaleUtils instance() {
		return instance;
	}

	public static Locale getCurrentLocale() {
		return currentLocale;
	}

	public static void setCurrentLocale(Locale locale) {
		currentLocale = locale;
		instance.notifyObservers();
	}

	// instance is the only object of this class, so delegating to super
	// addresses the singleton
	public synchronized void addObserver(Observer o) {
		super.addObserver(o);
	}

	public synchronized void deleteObserver(Observer observer) {
		super.deleteObserver(observer);
	}

	public void notifyObservers() {
		super.notifyObservers();
	}

	public void notifyObservers(Object arg) {
		// notifyObservers() ends here too, so every notification reaches the observers
		setChanged();
		super.notifyObservers(arg);
	}

	/**
	 * Clears hour, minute, second and millisecond in the default time zone.
	 */
	public final static Date getMidnightOfSameDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return new Date(cal.getTimeInMillis());
	}

	/**
	 * @return the midnight between now and the next day.
	 */
	public static Date getMidnightOfNextDay(Date now) {
		// Steps one calendar day, so a 23 or 25 hour day still ends at local midnight.
		return getMidnightOfSameDay(getDaysAfter(now, 1));
	}

	public static Date getToday() {
		return getMidnightOfSameDay(new Date());
	}

	public static Date getDaysAfterToday(int days) {
		return getDaysAfter(getToday(), days);
	}

	public static Date getDaysAfter(Date day, int days) {
		// Steps calendar days, so the time of day holds across a daylight-saving change.
		Calendar cal = Calendar.getInstance();
		cal.setTime(day);
		cal.add(Calendar.DAY_OF_MONTH, days);
		return cal.getTime();
	}
}
