package calronia.util;

import junit.framework.TestCase;

public class StopWatchTest extends TestCase {

  public void testNestedStartAndStop() throws Exception {
    StopWatch.start("outer task");
    Thread.sleep(20);
    StopWatch.start();
    Thread other = new Thread("StopWatchTest other") {
      public void run() {
        StopWatch.start();
      }
    };
    other.start();
    other.join();
    // the inner timer stops first; the start in the other thread leaves this thread's timers alone
    long inner = StopWatch.stop();
    long outer = StopWatch.stop();
    assertTrue(outer >= 20);
    assertTrue(outer >= inner);
    try {
      StopWatch.stop();
      fail();
    } catch (IndexOutOfBoundsException e) {
    }
  }
}
