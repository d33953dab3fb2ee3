package calronia.util.cli;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * A simple command line implementation.<br>
 * the user enters a single line which is read and interpreted to execute a
 * command. Commands are implementations of <code>ConsoleCommand</code> that
 * are registered with <code>addCommand</code> and looked up by their name.
 */
public class Console {
	/**
	 * an exception that occured while the last command was executed.<br>
	 * this exception is shown back to the user or reported in the log.
	 */
	private Exception lastException;

	/**
	 * maps command names to their implementation
	 */
	private Map<String, ConsoleCommand> commandMap = new TreeMap<String, ConsoleCommand>();

	/**
	 * stream that reads the user input.
	 */
	protected BufferedReader inputReader;

	/**
	 * the stream to which all output is sent
	 */
	protected PrintStream out = System.out;

	public Console() {
		inputReader = new BufferedReader(new InputStreamReader(System.in));

		addCommand(new HelpCommand());
		addCommand(new QuitCommand());
		addCommand(new StackTraceCommand());
	}

	/**
	 * add an implementation of ConsoleCommand to the Console.<br>
	 * This method is called once for each command when the console is
	 * constructed.
	 * 
	 * @param command
	 */
	protected void addCommand(ConsoleCommand command) {
		// A command with an existing name replaces the earlier one. The TreeMap keeps names
		// sorted, which is the order help lists them in.
		commandMap.put(command.getName(), command);
	}

	/**
	 * executes a command.
	 * 
	 * @param cmd
	 *            the name of the command to execute. If no such command exists,
	 *            a message is printed.
	 * @param args
	 *            a list of arguments that will be passed to the command
	 */
	protected void executeCommand(String cmd, String[] args) {
		try {
			ConsoleCommand command = commandMap.get(cmd);

			if (command == null) {
				out.println(cmd + ": no command found with that name, enter help for list of available commands.");
				return;
			}

			// Arguments are checked before execute(), so a wrong argument count surfaces as
			// IllegalArgumentException and is printed as a plain message.
			command.setParamValues(args);

			command.execute();
		} catch (IllegalArgumentException e) {
			// Only the message is shown here, and lastException keeps the earlier failure for
			// trace.
			out.println(e.getMessage());
		} catch (Exception e) {
			out.println("!! an exception occured executing command " + cmd + " !! ");
			out.println(e.getClass().getName() + ":");
			out.println(e.getMessage());

			// Kept for the trace command; only the most recent failure is held.
			lastException = e;
		}

	}

	/**
	 * executes a command line. the line is tokenized to extract any command that
	 * is present at the beginning of the line.
	 * 
	 * @param cmdLine
	 */
	protected void executeCommandLine(String cmdLine) {
		// StringTokenizer skips runs of spaces, so "help   quit" gives the command "help" and one
		// argument. Tabs and quotes are not treated specially.
		StringTokenizer tokenizer = new StringTokenizer(cmdLine, " ");

		if (!tokenizer.hasMoreTokens()) {
			// Reached for an empty line or one holding only spaces.
			out.println("no command entered.");
			return;
		}
		String cmd = tokenizer.nextToken();

		List<String> paramList = new ArrayList<String>();
		while (tokenizer.hasMoreTokens()) {
			paramList.add(tokenizer.nextToken());
		}

		String[] params = new String[paramList.size()];
		paramList.toArray(params);

		executeCommand(cmd, params);
	}

	/**
	 * reads a line from the outside world.
	 * 
	 * @return the next command line that was entered by the user
	 */
	protected String readNextCommandLine() throws IOException {
		out.print('>');

		// Returns null at end of input; the tokenizer then throws on the null line, which ends
		// run().
		return inputReader.readLine();
	}

	/**
	 * lets the Console run 'forever'. After any possible command any help can
	 * be asked for and the user can exit the console by entering quit.
	 */
	public void run() {
		while (true) {
			try {
				String nextCommandLine = readNextCommandLine();
				executeCommandLine(nextCommandLine);
			} catch (Exception e) {
				out.println(e.getClass() + ": " + e.getMessage());
				e.printStackTrace();
				break;
			}
		}
	}

	public static void main(String[] args) {
		new Console().run();
	}

	/**
	 * a command that shows a stack trace of the last occured exception.
	 */
	class StackTraceCommand extends ConsoleCommand {
		StackTraceCommand() {
			super("trace", "shows a stack trace of the last exception that occured.");
		}

		@Override
		public void execute() throws Exception {
			if (lastException == null) {
				out.println("no exception has occured, so there is no stacktrace available.");
				return;
			}

			lastException.printStackTrace(out);
		}
	}

	/**
	 * a command that shows a description of the commands
	 */
	class HelpCommand extends ConsoleCommand {
		HelpCommand() {
			super("help", "shows a description of available commands.");

			super.addParameter("command", "the command for which you want a detailed description", false);
		}

		@Override
		public void execute() throws Exception {
			// Null when help is entered with no argument, since the value array is then shorter
			// than the parameter list.
			String cmdName = super.getParameterValue("command");

			if (cmdName == null) {
				out.println("list of available commands:");

				Iterator<ConsoleCommand> it = commandMap.values().iterator();
				while (it.hasNext()) {
					ConsoleCommand cmd = it.next();

					out.println(cmd.getName() + "\t- " + cmd.getDescription());
				}

				out.println("enter 'help command' for a list of parameters for any command.");
				out.println();
			} else {
				ConsoleCommand command = commandMap.get(cmdName);

				if (command == null) {
					out.println(cmdName + ": no command found with that name, enter help for list of available commands.");
					return;
				}

				out.println(command.getParameterDescription());
			}
		}
	}

	/**
	 * a command to shutdown the console
	 */
	class QuitCommand extends ConsoleCommand {
		QuitCommand() {
			super("quit", "exit this console and return to os.");
		}

		@Override
		public void execute() throws Exception {
			out.println("quitting...");

			// Ends the whole JVM, not just this loop.
			System.exit(0);
		}
	}
}
