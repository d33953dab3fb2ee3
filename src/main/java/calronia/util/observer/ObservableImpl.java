package calronia.util.observer;

import java.util.Collection;
import java.util.HashSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Default implementation of the {@link Observable} interface.
 */
public class ObservableImpl implements Observable {

  /**
   * This is the object handed to Observer.update. It is this instance unless a delegating owner
   * was passed in.
   */
  private Observable realObservable;
  private static final Log log = LogFactory.getLog(ObservableImpl.class);
  /**
   * A HashSet, so an observer attached twice is notified once, and notification order is
   * unspecified.
   */
  private final Collection<Observer> observerCollection = new HashSet<Observer>();

  public ObservableImpl() {
    realObservable = this;
  }
  
  /**
   * This constructor *MUST* be used if any observable objects delegates to this implementation.
   * @param realObservable the real {@link calronia.util.observer.Observable} object as typesafe 
   * reference.
   */
  public ObservableImpl(Observable realObservable) {
    this.realObservable = realObservable;
  }

  /**
   * Attaches an observer.
   * @see Observable#attachObserver(Observer)
   */
  public void attachObserver(Observer observer) {
    // A null observer is silently ignored.
    if(observer == null)
      return;
    
    // The isDebugEnabled check avoids building the message when debug logging is off.
    if(log.isDebugEnabled())
      log.debug("attaching Observer " + observer + " to Observable " + realObservable);
    
    synchronized(observerCollection) {
      observerCollection.add(observer);
    }
  }

  /**
   * detaches a given observer
   * @see Observable#detachObserver(Observer)
   */
  public void detachObserver(Observer observer) {
    if(observer == null)
      return;
    
    if(log.isDebugEnabled())
      log.debug("detaching Observer " + observer + " from Observable " + realObservable);
    
    synchronized(observerCollection) {
      observerCollection.remove(observer);
    }
  }  

  /**
   * calls {@link Observer#update(Observable)} method for each registered observer.
   * @see Observable#informObservers()
   */  
  public void informObservers() {
    if(log.isDebugEnabled())
      log.debug("begin informing all Observers from Observable " + realObservable);
    
    Observer[] allObservers;

    // do this synchronized, so that the observer collection
    // can be safely changed while calling the observer methods 
    // in another thread.
    synchronized(observerCollection) {
      // create array of all observers
      allObservers = new Observer[observerCollection.size()];
      // The copy is taken under the lock. update then runs without holding it.
      observerCollection.toArray(allObservers);
    }
    
    // iterating over the copy allows observers to be added or removed
    // while notifying
    for(int i=0;i < allObservers.length; i++) {
      // An observer detached after the copy is still called in this round. An exception from
      // update skips the remaining observers.
      allObservers[i].update(realObservable);
    }

    if(log.isDebugEnabled())
      log.debug("finished informing all Observers from Observable " + realObservable);
  }
  
  /**
   * detaches all observers
   * @see Observable#clearObservers()
   */
  public void clearObservers() {
    if(log.isDebugEnabled())
      log.debug("detaching all Observers from Observable " + realObservable);
     
    synchronized(observerCollection) {
      observerCollection.clear();
    }
  }
}
