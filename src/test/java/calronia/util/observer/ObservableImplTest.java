/*
 * Tests the library's own Observer and Observable types. Attaching the same observer twice, or
 * attaching null, still leads to a single update. Detaching and clearing stop updates. An owner
 * that delegates is the one handed to observers. ProgressObservableImpl notifies only when
 * informObservers is called. The informed list records, in order, each observable passed to
 * update, and JUnit 3 creates it fresh for every test method.
 */
package calronia.util.observer;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class ObservableImplTest extends TestCase {

  private List<Observable> informed = new ArrayList<Observable>();

  private Observer observer = new Observer() {
    public void update(Observable observable) {
      informed.add(observable);
    }
  };

  public void testAttachDetachClearInform() {
    ObservableImpl observable = new ObservableImpl();
    observable.attachObserver(observer);
    observable.attachObserver(observer);
    // Attaching null causes no failure when observers are informed, and adds no call.
    observable.attachObserver(null);
    observable.informObservers();
    assertEquals(1, informed.size());
    assertSame(observable, informed.get(0));

    observable.detachObserver(observer);
    observable.informObservers();
    // The count stays at 1, so no update came after the detach.
    assertEquals(1, informed.size());

    observable.attachObserver(observer);
    observable.clearObservers();
    observable.informObservers();
    assertEquals(1, informed.size());
  }

  public void testDelegatingOwnerIsHandedOn() {
    ObservableExample owner = new ObservableExample();
    owner.attachObserver(observer);
    owner.informObservers();
    assertEquals(1, informed.size());
    // The observer receives the owner object itself.
    assertSame(owner, informed.get(0));
  }

  public void testProgress() {
    ProgressObservableImpl progress = new ProgressObservableImpl(10, "0 of 10");
    progress.attachObserver(observer);
    progress.increaseCurrentProgress();
    progress.setStatusString("copying");
    assertEquals(1, progress.getCurrentProgress());
    assertEquals(10, progress.getMaxProgress());
    // The progress string keeps its constructor value after increaseCurrentProgress, so it is not
    // recomputed from the counter.
    assertEquals("0 of 10", progress.getProgressString());
    assertEquals("copying", progress.getStatusString());
    // changing the state informs nobody until informObservers is called
    assertTrue(informed.isEmpty());
    progress.informObservers();
    assertSame(progress, informed.get(0));
  }
}
