/*
 * Drives a Console subclass by feeding command lines to executeCommandLine and comparing what it
 * prints. OwnConsole sends its output into buffer and registers a greet command with a required
 * and an optional parameter, plus a fail command that throws. type clears buffer before each line,
 * so each result holds only that command's output. The tests cover help, quit and trace, unknown
 * commands, wrong argument counts, blank input, and that trace shows the last exception a command
 * threw.
 */
package calronia.util.cli;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

public class ConsoleTest extends TestCase {

  private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

  /**
   * A console of its own, as a program built on this library writes one, with one command that
   * takes a required and an optional parameter and one that fails.
   */
  private class OwnConsole extends Console {
    OwnConsole() {
      // Replacing the inherited out field sends all console output, the built-in commands'
      // included, into buffer.
      out = new PrintStream(buffer, true);
      addCommand(new ConsoleCommand("greet", "greets somebody.") {
        {
          // The third argument marks the parameter as required; leaving out name gives the "is
          // required" message.
          addParameter("name", "who is greeted", true);
          addParameter("greeting", "the word to use", false);
        }

        @Override
        public void execute() {
          // An optional parameter left out reads as null, so greet falls back to "hello".
          String greeting = getParameterValue("greeting");
          out.println((greeting == null ? "hello" : greeting) + " " + getParameterValue("name"));
        }
      });
      addCommand(new ConsoleCommand("fail", "always fails.") {
        @Override
        public void execute() throws Exception {
          throw new IllegalStateException("broken on purpose");
        }
      });
    }
  }

  private OwnConsole console = new OwnConsole();

  private String type(String line) {
    // Without the reset, each result would also contain the output of earlier lines.
    buffer.reset();
    console.executeCommandLine(line);
    return buffer.toString();
  }

  public void testBuiltInCommands() {
    String help = type("help");
    assertTrue(help, help.contains("help\t- shows a description"));
    assertTrue(help, help.contains("quit\t- exit this console"));
    assertTrue(help, help.contains("trace\t- shows a stack trace"));
    assertTrue(type("help help").contains("command\t- [optional] the command for which"));
    assertTrue(type("help trace").contains("(the command supports no parameters)"));
    assertTrue(type("help nothing").startsWith("nothing: no command found with that name"));
    assertTrue(type("launch").startsWith("launch: no command found with that name"));
    // help declares one parameter, and this line passes two.
    assertEquals("command help only has 1 parameters.\n", type("help quit trace"));
    // A line of only spaces counts as no command.
    assertEquals("no command entered.\n", type("   "));
    // Before any command has failed, trace has nothing to show.
    assertEquals("no exception has occured, so there is no stacktrace available.\n", type("trace"));
  }

  public void testOwnCommands() {
    assertEquals("parameter name is required for command greet\n", type("greet"));
    assertEquals("hello Ann\n", type("greet Ann"));
    // Arguments fill parameters by position, in the order they were added.
    assertEquals("hi Ann\n", type("greet Ann hi"));
    assertTrue(type("help greet").contains("greeting\t- [optional] the word to use"));

    String failure = type("fail");
    // The exception from execute is caught and reported by the console instead of reaching the
    // test.
    assertTrue(failure, failure.startsWith("!! an exception occured executing command fail !!"));
    assertTrue(failure, failure.contains("broken on purpose"));
    // a wrong argument count is no failure of the command, so trace still shows the last one
    type("greet");
    // The failed greet only printed a message, so trace still shows the IllegalStateException from
    // fail.
    String trace = type("trace");
    assertTrue(trace, trace.startsWith("java.lang.IllegalStateException: broken on purpose"));
    // The trace includes the frame of the anonymous fail command declared in this test class.
    assertTrue(trace, trace.contains("at calronia.util.cli.ConsoleTest"));
  }
}
