package calronia.util;

import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Special HashMap for mappings between keys and values with a weak reference to
 * the values. If a value is not used elsewhere anymore, it can be garbage
 * collected. The key then stays in this map as a key-resident/value-lost
 * mapping until a lookup or value query removes it.
 */
public class WeakValuesMap implements Map {

	/**
	 * keys mapped to weak references to their values.
	 */
	private Map<Object, WeakReference<Object>> keyReferenceMap = new HashMap<Object, WeakReference<Object>>();

	private WeakReference getReference(Object key) {
		return keyReferenceMap.get(key);
	}

	/**
	 * Counts only live values. It purges entries whose values were collected, so it walks the
	 * whole map.
	 */
	public int size() {
		return values().size();
	}

	public void clear() {
		keyReferenceMap.clear();
	}

	public boolean isEmpty() {
		return size() == 0;
	}

	public boolean containsKey(Object key) {
		WeakReference ref = getReference(key);
		if (ref == null)
			return false;
		Object value = ref.get();
		if (value == null) {
			// Lazily drops a key whose value was collected, so the key looks absent from now on.
			keyReferenceMap.remove(key);
			return false;
		} else
			return true;
	}

	public boolean containsValue(Object value) {
		Iterator iter = keyReferenceMap.values().iterator();
		while (iter.hasNext()) {
			WeakReference ref = (WeakReference) iter.next();
			if (ref == null || ref.get() == null)
				iter.remove();
			else if (ref.get().equals(value))
				return true;
		}
		return false;
	}

	/**
	 * Returns a fresh list. Adding to or removing from it does not change this map.
	 */
	public Collection values() {
		List<Object> values = new LinkedList<Object>();
		Iterator iter = keyReferenceMap.values().iterator();
		while (iter.hasNext()) {
			WeakReference ref = (WeakReference) iter.next();
			if (ref == null || ref.get() == null)
				iter.remove();
			else
				values.add(ref.get());
		}
		return values;
	}

	public void putAll(Map t) {
		Iterator iter = t.keySet().iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			put(key, t.get(key));
		}
	}

	/**
	 * Returns a fresh set of the entries whose values are still reachable. Changing it does not
	 * change this map.
	 */
	public Set entrySet() {
		Set<Map.Entry<Object, Object>> entries = new HashSet<Map.Entry<Object, Object>>();
		Iterator<Map.Entry<Object, WeakReference<Object>>> iter = keyReferenceMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Object, WeakReference<Object>> entry = iter.next();
			Object value = entry.getValue().get();
			if (value == null)
				iter.remove();
			else
				entries.add(new AbstractMap.SimpleEntry<Object, Object>(entry.getKey(), value));
		}
		return entries;
	}

	/**
	 * This is the backing key set, which may still hold keys whose values were collected.
	 */
	public Set keySet() {
		return keyReferenceMap.keySet();
	}

	public Object get(Object key) {
		WeakReference ref = getReference(key);
		if (ref == null)
			return null;
		// Does not purge. A collected value returns null, the same as an absent key.
		return ref.get();
	}

	public Object remove(Object key) {
		WeakReference ref = keyReferenceMap.remove(key);
		if (ref == null)
			return null;
		// Returns null if the value was already collected, even though a key was removed.
		return ref.get();
	}

	public Object put(Object key, Object value) {
		// A null value is stored as a reference to null, and the key then counts as absent.
		// Returns the old value only if it is still reachable.
		WeakReference ref = keyReferenceMap.put(key, new WeakReference<Object>(value));
		if (ref == null)
			return null;
		else
			return ref.get();
	}
}
