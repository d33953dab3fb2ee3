package calronia.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Measures elapsed times of (possibly nested) tasks.
 * 
 * {@link #start()} or {@link #start(String)} starts a timer, {@link #stop()}
 * stops the latest started timer of the current thread and returns the elapsed
 * milliseconds. Timers are kept per thread name as a stack.
 */
public class StopWatch {

	private static final Log log = LogFactory.getLog(StopWatch.class);

	/**
	 * Keyed by thread name, not by Thread, so threads that share a name share one stack.
	 */
	private final static Map<String, List<Entry>> threadEntriesMap = new HashMap<String, List<Entry>>();

	/**
	 * Starts the timer and logs the start of the given task.
	 */
	public static void start(String taskDesc) {
		log.info("Starting " + taskDesc);
		addEntry(new Entry(taskDesc));
	}

	/**
	 * Only starts the time
	 */
	public static void start() {
		addEntry(new Entry());
	}

	/**
	 * Stops the timer and logs the result if the timer was started with a task
	 * description.
	 * 
	 * @return current elapsed milliseconds
	 */
	public static long stop() {
		// Throws IndexOutOfBoundsException if stop is called more often than start on this thread.
		Entry entry = removeLatestEntryForCurrentThread();
		// For example, started at 1000 and stopped at 1250 returns 250.
		long time = System.currentTimeMillis() - entry.startTime;
		if (entry.taskDesc != null) {
			log.info("Finished " + entry.taskDesc + " in " + time + " ms");
		}
		return time;
	}

	private static Entry removeLatestEntryForCurrentThread() {
		return getEntriesForCurrentThread().remove(0);
	}

	private static void addEntry(Entry entry) {
		List<Entry> list = getEntriesForCurrentThread();
		// The newest entry goes to index 0, so stop always ends the most recent start first.
		list.add(0, entry);
	}

	/**
	 * @return a list of entries, which is used in a stack-like semantic.
	 */
	private static List<Entry> getEntriesForCurrentThread() {
		Thread currentThread = Thread.currentThread();
		List<Entry> list;
		// Only lookup and creation are guarded here. The list is synchronized, since threads that
		// share a name share it.
		synchronized (threadEntriesMap) {
			list = threadEntriesMap.get(currentThread.getName());
			if (list == null) {
				list = Collections.synchronizedList(new ArrayList<Entry>());
				threadEntriesMap.put(currentThread.getName(), list);
			}
		}
		return list;
	}

	/**
	 * Contains only the taskDesc and the startTime.
	 */
	private static class Entry {
		/**
		 * Taken when the Entry is constructed. For start(String), that happens after the start is
		 * logged.
		 */
		long startTime = System.currentTimeMillis();

		String taskDesc;

		Entry() {
		}

		Entry(String taskDesc) {
			this();
			this.taskDesc = taskDesc;
		}
	}
}
