package calronia.util.observer;

/**
 * Default implementation of a observable progress object.
 * Changing the internal state using this classes methods does not inform the observers;
 * call {@link Observable#informObservers()} to do so.
 */
public class ProgressObservableImpl extends ObservableImpl implements SettableProgressObservable {
  private String progressString;
  private int maxProgress;
  private int currentProgress = 0;
  private String statusString = null;

  public ProgressObservableImpl() {
    // A max of 1 keeps current/max from dividing by zero before setMaxProgress is called.
    maxProgress = 1;
    currentProgress = 0;
    progressString = "";
  }
  
  public ProgressObservableImpl(int maxProgress, String progressString) {
    // This constructor leaves currentProgress at 0 and statusString at null.
    this.maxProgress = maxProgress; 
    this.progressString = progressString;
    
    informObservers();
  }

  /**
   * @returns current progress. Implementor decide which unit and value 
   * is suitable for that action.
   */
  public int getCurrentProgress() {
    return currentProgress;
  }

  /**
   * increase progress by one.
   */
  public void increaseCurrentProgress() {
    // Observers are not informed. The caller must invoke informObservers.
    currentProgress++;
  }

  public void setCurrentProgress(int progress) {
    // The value is not checked against maxProgress or for being negative.
    currentProgress = progress;
  }
  
  public void setMaxProgress(int max) {
    maxProgress = max; 
  }

  /**
   * @returns maximum of progress, so you can calculate a percentage.
   */  
  public int getMaxProgress() {
    return maxProgress;
  }
  
  public void setProgressString(String progressString) {
    this.progressString = progressString;
  }
  
  /**
   * @returns a suitable String representation of maximum and current progress, which can be used by observers to an explicit representation.
   */
  public String getProgressString() {
    return progressString;
  }
  
  public void setStatusString(String statusString) {
    this.statusString = statusString;
  }
  
  /**
   * @returns some description of current progress, suitable to present to the user.
   */
  public String getStatusString() {
    return statusString;
  }
}
