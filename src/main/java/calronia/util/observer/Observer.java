package calronia.util.observer;

/**
 * This interface is implemented by objects that want to listen to an {@link calronia.util.observer.Observable}
 * object. The {@link #update(Observable)} method is called, whenever the observed object
 * calls the {@link ObservableImpl#informObservers()} method. Then you can change 
 * internal states or requery the object's state by calling various methods on that 
 * observable object.
 */
public interface Observer {
  /**
   * Observerables.informObservers calls this method on 
   * each observer.
   * @param observable the object that triggered this update
   */  
  public void update(Observable observable);
}
