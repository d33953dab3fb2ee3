/*
 * Tests WeakValuesMap as a java.util.Map that holds its values weakly. The first test covers the
 * usual map operations. The second checks that an entry whose value the garbage collector has
 * reclaimed counts as absent in get, containsKey, size and entrySet.
 */
package calronia.util;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

public class WeakValuesMapTest extends TestCase {

  public void testMap() {
    Map map = new WeakValuesMap();
    // new String creates distinct objects rather than interned literals, so assertSame checks
    // identity and the values are not kept alive by the constant pool.
    String one = new String("one");
    String two = new String("two");
    assertTrue(map.isEmpty());
    assertNull(map.put("1", one));
    map.putAll(Collections.singletonMap("2", two));
    // put returns the previous value, the same object.
    assertSame(one, map.put("1", one));
    assertEquals(2, map.size());
    assertSame(two, map.get("2"));
    assertTrue(map.containsKey("1"));
    // containsValue compares with equals, since the literal "two" is a different object from two.
    assertTrue(map.containsValue("two"));
    assertFalse(map.containsValue("three"));
    assertEquals(2, map.values().size());
    assertEquals(2, map.keySet().size());

    Map copy = new HashMap(map);
    assertEquals(2, copy.size());
    assertSame(one, copy.get("1"));
    // Clearing the entry set does not remove entries from the map.
    map.entrySet().clear();
    assertEquals(2, map.size());

    assertSame(two, map.remove("2"));
    assertNull(map.remove("2"));
    assertFalse(map.containsKey("2"));
    map.clear();
    assertTrue(map.isEmpty());
  }

  public void testCollectedValueCountsAsAbsent() throws Exception {
    Map map = new WeakValuesMap();
    Object kept = new Object();
    map.put("kept", kept);
    Object lost = new Object();
    map.put("lost", lost);
    WeakReference reference = new WeakReference(lost);
    lost = null;
    // Up to 100 rounds of System.gc with 10 ms pauses, stopping as soon as the weak reference is
    // cleared; lost was set to null so the map holds no strong reference to it.
    for (int i = 0; i < 100 && reference.get() != null; i++) {
      System.gc();
      Thread.sleep(10);
    }
    // The test fails here if the value was not collected, because the map checks below would mean
    // nothing otherwise.
    assertNull("the value was not collected", reference.get());
    assertNull(map.get("lost"));
    // The entry whose value was collected is left out of the entry set as well as out of get.
    assertEquals(1, map.entrySet().size());
    assertFalse(map.containsKey("lost"));
    assertEquals(1, map.size());
    assertSame(kept, map.get("kept"));
  }
}
