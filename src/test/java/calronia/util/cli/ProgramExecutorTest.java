/*
 * Runs real commands (sleep, echo, find) through a process runner and checks its running,
 * cancelled and successful flags after each kind of launch: asynchronous execute followed by
 * polling, blocking executeAndWait with and without a limit, and aborts from the same or another
 * thread. Other tests cover the ways program output and error can be sent to a stream, stored or
 * piped. JUnit 3 makes a new test instance for each test method, so every test starts with a fresh
 * runner. Because execute returns while the process still runs, tests poll isRunning with short
 * sleeps before checking final flags.
 */
package calronia.util.cli;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import junit.framework.TestCase;

import calronia.util.ParamRuntimeException;

public class ProgramExecutorTest extends TestCase {
  
  /**
   * The tests need sleep, echo and find on the PATH.
   */
  private static final String sleepCommand = "sleep";
  private ProgramExecutor programExecutor = new ProgramExecutor();

  private static final String[] SLEEP_SHORTLY = { sleepCommand, "0.1" };
  private static final String[] SLEEP_A_MINUTE = { sleepCommand, "60" };
  /**
   * Called with no operand, sleep exits with an error status and writes a usage message to its
   * error stream, which the failure and error-stream tests depend on.
   */
  private static final String[] SLEEP_FAILS = {sleepCommand };
  /**
   * This name must not resolve to any executable, so that execution raises
   * ExecutionFailedException.
   */
  private static final String[] INVALID_COMMAND = { "burka" };
  private static final String[] ECHO_HALLO = { "echo", "hallo" };
  /**
   * find over /usr yields a large amount of output and runs for a while. Tests
   * use it where output must keep flowing or the process must still be running.
   */
  private static final String[] FIND_ALL = { "find", "/usr" };
  
  public void setUp() {
    
  }
  
  public void testGetCommand() {
    // Before any command line is set getCommand gives null; afterwards it gives the first array
    // element.
    assertNull(programExecutor.getCommand());
    
    programExecutor.setCmdLine(SLEEP_A_MINUTE);
    assertEquals(sleepCommand, programExecutor.getCommand());
  }

  public void testGetSetCommandLine() {
    programExecutor.setCmdLine(SLEEP_SHORTLY);
    // On arrays assertEquals falls back to Object.equals, so this passes only when getCmdLine
    // returns the very array that was set.
    assertEquals(SLEEP_SHORTLY, programExecutor.getCmdLine());
    
    try {
      programExecutor.setCmdLine(null);
      fail();
    } catch(IllegalArgumentException e) {
    }

    try {
      programExecutor.setCmdLine(new String[0]);
      fail();
    } catch(IllegalArgumentException e) {
    }
  }
  
  public void testExecute() throws Exception {
    try {
      programExecutor.execute();
      fail();
    } catch(ParamRuntimeException e) {
      // Executing with no command line is a parameter error, and no flag changes.
      assertStatus(false, false, false);
    }
    
    programExecutor.setCmdLine(SLEEP_SHORTLY);
    programExecutor.execute();
    // execute returns at once with the process still running and not yet successful.
    assertStatus(true, false, false);
    while(programExecutor.isRunning())
      Thread.sleep(100);
    assertStatus(false, false, true);
    
    programExecutor.setCmdLine(SLEEP_FAILS);
    programExecutor.execute();
    while(programExecutor.isRunning())
      Thread.sleep(100);
    // A non-zero exit seen through execute raises nothing; it only leaves the success flag false.
    assertStatus(false, false, false);
    programExecutor.setCmdLine(INVALID_COMMAND);
    try {
      // An unresolvable command, in contrast, fails inside execute itself.
      programExecutor.execute();
      fail();
    } catch(ExecutionFailedException e) {
      assertStatus(false, false, false);
    }
  }

  /**
   * Builds messages from actual and expected values, e.g. actual not running but expected running
   * gives "the program was not running when it should have been."
   */
  private void assertStatus(boolean running, boolean cancelled, boolean successfull) {
    String msg = "the program was " + 
      (programExecutor.isRunning() ? "" : "not ") + 
      "running when it should" + (running ? " " : " not ") + 
      "have been.";
    assertEquals(msg, running, programExecutor.isRunning());
    
    msg = "the program was " + 
      (programExecutor.isCancelled() ? "" : "not ") + 
      "cancelled when it should" + (cancelled ? " " : " not ") + 
      "have been.";
    assertEquals(msg, cancelled, programExecutor.isCancelled());
    
    msg = "the program was " + 
      (programExecutor.wasSuccesfull() ? "" : "not ") + 
      "successfull when it should" + (successfull ? " " : " not ") + 
      "have been.";
    assertEquals(msg, successfull, programExecutor.wasSuccesfull());
  }
  
  public void testExecuteAlreadyRunning() throws Exception {
    programExecutor.setCmdLine(SLEEP_SHORTLY);
    programExecutor.execute();
    try {
      // A second launch while the first runs is refused without disturbing the running process,
      // which still ends successfully.
      programExecutor.execute();
      fail();
    } catch(AlreadyRunningException e) {
      assertStatus(true, false, false);
    }
    
    while(programExecutor.isRunning())
      Thread.sleep(100L);
    assertStatus(false, false, true);
  }
  
  public void testExecuteAndWait() throws Exception {
    programExecutor.setCmdLine(SLEEP_SHORTLY);
    programExecutor.executeAndWait();

    // A finished run can be repeated with the same command line.
    programExecutor.executeAndWait();
    assertStatus(false, false, true);
    
    programExecutor.setCmdLine(SLEEP_FAILS);
    try {
      programExecutor.executeAndWait();
      fail();
    } catch(ExecutionFailedException e) {
      assertStatus(false, false, false);
    }
    
    programExecutor.setCmdLine(INVALID_COMMAND);
    try {
      programExecutor.executeAndWait();
      fail();
    } catch(ExecutionFailedException e) {
      assertStatus(false, false, false);
    }
  }
  
  public void testExecuteAndWaitint() throws Exception {
    programExecutor.setCmdLine(SLEEP_SHORTLY);
    programExecutor.executeAndWait(1);
    assertStatus(false, false, true);
    
    programExecutor.setCmdLine(SLEEP_A_MINUTE);
    try {
      // A 0.1 second sleep ends within the limit of 1, while a 60 second sleep exceeds it, which
      // cancels the process and throws.
      programExecutor.executeAndWait(1);
      fail();
    } catch(ExecutionTimeoutException e) {
      assertStatus(false, true, false);
    }

    programExecutor.setCmdLine(INVALID_COMMAND);
    try {
      programExecutor.executeAndWait(1);
      fail();
    } catch(ExecutionFailedException e) {
      assertStatus(false, false, false);
    }
  }
  
  public void testAbortProcess() throws Exception {
    
    // Aborting with no running process only logs a warning.
    programExecutor.abortProcess();
    assertStatus(false, false, false);
    
    programExecutor.setCmdLine(SLEEP_A_MINUTE);
    programExecutor.execute();
    programExecutor.abortProcess();
    // Aborting right after execute stops the process before the flags are read: not running,
    // cancelled.
    assertStatus(false, true, false);
    
    programExecutor.setCmdLine(SLEEP_SHORTLY);
    programExecutor.executeAndWait();
    // Aborting with no running process leaves the success flag of the finished run intact.
    programExecutor.abortProcess();
    assertStatus(false, false, true);
  }
  
  public void testExecuteAndWaitAbortedElsewhere() throws Exception {
    programExecutor.setCmdLine(SLEEP_A_MINUTE);
    Thread aborter = new Thread() {
      public void run() {
        try {
          // Waiting until the process runs keeps the abort from hitting the no-process case; the
          // blocked executeAndWait then throws ExecutionCancelledException.
          while(!programExecutor.isRunning())
            Thread.sleep(10);
        } catch(InterruptedException e) {
        }
        programExecutor.abortProcess();
      }
    };
    aborter.start();
    try {
      programExecutor.executeAndWait();
      fail();
    } catch(ExecutionCancelledException e) {
      assertStatus(false, true, false);
    }
    // Joining keeps the aborter thread from outliving the test.
    aborter.join();
  }

  public void testGetErrorAsInput() throws Exception {
    programExecutor.setCmdLine(SLEEP_FAILS);
    try {
      programExecutor.executeAndWait(true, true);
      fail();
    } catch(ExecutionFailedException e) {
      // With both flags true, error output is kept so it can be read back after the failed run.
      assertTrue("nothing stored from err stream ", readAndDiscardStream(programExecutor.getErrorAsInput()) > 0);
    }
  }

  public void testSetOutputStream() throws Exception {
    programExecutor.setCmdLine(ECHO_HALLO);
    
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    programExecutor.setOutputStream(baos);
    programExecutor.executeAndWait();
    assertStatus(false, false, true);
    String output = new String(baos.toByteArray()); 
    // echo appends a newline, so the captured text is "hallo\n".
    assertEquals(ECHO_HALLO[1] + "\n", output);
    
    programExecutor.setCmdLine(FIND_ALL);
    programExecutor.setOutputStream(null);
    // With no output stream set, the test only requires that the long find run completes.
    programExecutor.executeAndWait();
  }

  public void testSetErrorStream() throws Exception {
    programExecutor.setCmdLine(SLEEP_FAILS);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    programExecutor.setErrorStream(baos);
    try {
      programExecutor.executeAndWait();
      fail();
    } catch(ExecutionFailedException e) {
      assertStatus(false, false, false);
      assertTrue("nothing read from err stream ", baos.toByteArray().length > 0);
    }
  }
  
  public void testGetOutputAsInput() throws Exception {
    programExecutor.setCmdLine(FIND_ALL);
    
    // Asked for before execute, the stream is read while the process writes to it and ends when
    // the output ends.
    InputStream input = programExecutor.getOutputAsInput();
    programExecutor.execute();
    assertTrue("no output read from program ", readAndDiscardStream(input) > 0);
    // The reader threads may still be finishing after the pipe is read to its end.
    while(programExecutor.isRunning())
      Thread.sleep(100);
    
    programExecutor.executeAndWait(true, true);
    input = programExecutor.getOutputAsInput();
    // After a blocking run with both flags true, the stored output can be read afterwards.
    assertTrue("no output read from program ", readAndDiscardStream(input) > 0);
    
    programExecutor.setCmdLine(ECHO_HALLO);
    programExecutor.setOutputStream(null);
    programExecutor.executeAndWait();
    try {
      // After a run with the output stream set to null there is no output to read back, so the
      // call is a parameter error.
      input = programExecutor.getOutputAsInput();
      fail();
    } catch(ParamRuntimeException e) {
      assertStatus(false, false, true);
    }

    programExecutor.setCmdLine(FIND_ALL);
    programExecutor.storeOutputStream();
    programExecutor.execute();
    try {
      // Stored output is not available while the run is still going, even after storeOutputStream.
      input = programExecutor.getOutputAsInput();
      fail();
    } catch(ParamRuntimeException e) {
      assertStatus(true, false, false);
    }
    programExecutor.abortProcess();
    assertStatus(false, true, false);
    // input still holds the stream from the earlier stored run, so this only drains it.
    readAndDiscardStream(input);
  }
  
  public void testGetStdOut() throws Exception {
    programExecutor.setCmdLine(ECHO_HALLO);
    // Asked for before the run, getStdOut gives a pipe that the program's output flows into.
    InputStream input = programExecutor.getStdOut();
    programExecutor.execute();
    // "hallo" plus the newline from echo is 6 bytes.
    assertEquals(ECHO_HALLO[1].length() + 1, readAndDiscardStream(input));
  }

  /**
   * Reads to end of stream, so it blocks until the writing side closes, and returns the byte
   * count.
   */
  private long readAndDiscardStream(InputStream input) throws IOException {
    long byteCounter = 0;
    byte[] buf = new byte[1024];
    int bytesRead;
    while((bytesRead = input.read(buf)) != -1) {
      byteCounter += bytesRead;
    }
    return byteCounter;
  }
}
