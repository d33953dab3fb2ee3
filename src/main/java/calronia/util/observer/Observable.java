package calronia.util.observer;

/**
 * This interface is implemented by objects that need to be observed 
 * by other objects. By implementing this interface you can delegate 
 * all calls to an {@link ObservableImpl} instance like this:
 * 
 * <code>
 * public class ObservableExample implements Observable {
 *   private final Observable observerable;
 *   
 *   public ObservableExample() {
 *     observerable = new ObservableImpl(this);
 *   }
 *   
 *   public void anyMethode(...) {
 *     ...
 *     observerable.informObservers();
 *     ...
 *   }
 *   
 *   public void attachObserver(Observer observer) {
 *     observerable.attachObserver(observer);
 *   }
 *         
 *   public void detachObserver(Observer observer) {
 *     observerable.detachObserver(observer);
 *   }
 *     
 *   public void clearObservers() {
 *     observerable.clearObservers();
 *   }
 *     
 *   public void informObservers() {
 *     observerable.informObservers();
 *   }
 *   ...
 *   ...
 * }
 * </code>
 * 
 * Provided methods:
 * <pre> 
 *   attachObserver
 *     adds given observer
 *   detachObserver
 *     removes given observer
 *   clearObservers
 *     removes all observers
 *   informObservers
 *     calls update(Observable) method for each attached observer 
 * </pre>
 */
public interface Observable {

  /** 
   * Attaches an observer 
   */
  public void attachObserver(Observer observer);
  
  /** 
   * detaches a given observer
   */
  public void detachObserver(Observer observer);
  
  /** 
   * detaches all observers
   */
  public void clearObservers();
  
  /** 
   * calls {@link Observer#update(Observable)} method for each registered observer.
   */
  public void informObservers();

}
