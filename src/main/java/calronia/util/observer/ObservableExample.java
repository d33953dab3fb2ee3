package calronia.util.observer;

/**
 * Example how to use {@link Observable} and {@link ObservableImpl}
 */
public class ObservableExample implements calronia.util.observer.Observable {
  
  /**
   * All four interface methods are forwarded to this delegate.
   */
  private final calronia.util.observer.Observable observerable;

  /**
   * Constructor. You *must* use {@link ObservableImpl#ObservableImpl(calronia.util.observer.Observable)}   
   */
  public ObservableExample() {
    // Passing this makes observers receive the ObservableExample, not the ObservableImpl, in
    // update.
    observerable = new ObservableImpl(this);
  }
  
  public void attachObserver(Observer observer) {
    observerable.attachObserver(observer);
  }
        
  public void detachObserver(Observer observer) {
    observerable.detachObserver(observer);
  }
    
  public void clearObservers() {
    observerable.clearObservers();
  }
    
  public void informObservers() {
    observerable.informObservers();
  }

}
