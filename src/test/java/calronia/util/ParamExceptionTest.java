/*
 * Checks that ParamException and ParamRuntimeException fill {n} placeholders from their arguments,
 * and that getMessages joins the message of each level of the cause chain with newlines.
 * StringUtils.getExceptionMessages puts each message after its simple class name and ends every
 * line with a newline.
 */
package calronia.util;

import java.io.IOException;

import junit.framework.TestCase;

import mirinia.util.ConfigurationException;

public class ParamExceptionTest extends TestCase {

  public void testMessagesOfTheCauseChain() {
    IOException io = new IOException("disk full");
    ParamRuntimeException runtime = new ParamRuntimeException("writing {0} to {1} failed", "a.txt", "/tmp", io);
    ParamException outer = new ParamException("job {0} of {1} failed", "backup", "Ann", runtime);
    assertEquals("job backup of Ann failed", outer.getMessage());
    // The outer message comes first, then the runtime exception's, then the IOException's: one
    // line per cause level.
    assertEquals("job backup of Ann failed\nwriting a.txt to /tmp failed\ndisk full", outer.getMessages());
    assertEquals("writing a.txt to /tmp failed\ndisk full", runtime.getMessages());
    assertEquals("ParamException: job backup of Ann failed\n"
        + "ParamRuntimeException: writing a.txt to /tmp failed\nIOException: disk full\n",
        StringUtils.getExceptionMessages(outer));
    assertTrue(StringUtils.getStackTrace(outer).contains("Caused by: java.io.IOException: disk full"));

    // all arguments fill their place, in every overload
    assertEquals("1 2 3 4", new ParamException("{0} {1} {2} {3}", "1", "2", "3", "4").getMessage());
    // The Object[] overload fills placeholders the same way as the separate arguments.
    assertEquals("1 2 3", new ParamRuntimeException("{0} {1} {2}", new Object[] { "1", "2", "3" }).getMessage());

    // ConfigurationException is a ParamRuntimeException, and with no cause its messages are just
    // its own text.
    ParamRuntimeException configuration = new ConfigurationException("no database configured");
    assertEquals("no database configured", configuration.getMessages());
  }
}
