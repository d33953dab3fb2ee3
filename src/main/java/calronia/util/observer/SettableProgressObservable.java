package calronia.util.observer;

/**
 * Settable counterpart of the {@link ProgressObservable} interface.
 * A default implementation of this interface is provided with class {@link ProgressObservableImpl}
 */
public interface SettableProgressObservable extends ProgressObservable {
  
  /**
   * Changes the current progress.
   * @param progress progess to set
   * (should be between 0 and {@link #getMaxProgress()}-1)
   * e.g. 0 if no progress is done, etc.
   */
  public void setCurrentProgress(int progress);

  /**
   * Changes the textual description of the current progress.
   * @param progressString progress description
   */
  public void setProgressString(String progressString);
  
  /**
   * Changes the maximum progress.
   * @param max maximum progess of operation.
   */
  public void setMaxProgress(int max);
  
  /**
   * Changes the status string of the current operation
   * e.g. "calculate operatin" or "merge files", etc.
   * @param statusString status description
   */
  public void setStatusString(String statusString);  
}
