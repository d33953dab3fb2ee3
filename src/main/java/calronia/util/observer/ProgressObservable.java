package calronia.util.observer;

/**
 * Observable object that provides informations about current progress of 
 * some action. To receive notification that the internal state changed, 
 * you must attach an {@link Observer} to this object.
 * An implementation is given with the {@link ProgressObservableImpl} class,
 * where you simply update the internal marker if progress has been done, some status 
 * or progress strings or anything like this.
 */
public interface ProgressObservable extends Observable {

  /**
   * @returns current progress. Implementor decide which unit and value 
   * is suitable for that action.
   */
  public int getCurrentProgress();
  
  /**
   * @returns maximum of progress, so you can calculate a percentage.
   */  
  public int getMaxProgress();
  
  /**
   * @returns a suitable String representation of maximum and current progress, which can be used by observers to an explicit representation.
   */
  public String getProgressString();
 
  /**
   * @returns some description of current progress, suitable to present to the user.
   */
  public String getStatusString();
}
