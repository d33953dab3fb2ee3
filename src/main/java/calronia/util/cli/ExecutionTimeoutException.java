package calronia.util.cli;

import calronia.util.ParamException;

/**
 * an exception indicating that the execution of a program was cancelled since
 * it took too long.
 */
public class ExecutionTimeoutException extends ParamException {

	private static final long serialVersionUID = 3256446884712100912L;

	/**
	 * Creates a new ExecutionTimeoutException
	 * 
	 * @param msg
	 *            the message. This string may include placeholders in the form
	 *            {\d} that are replaced with the toString() representation of the
	 *            parameters passed to the constructor. Must not be null.
	 * @param cause
	 *            the exception that caused the exception to be thrown.
	 */
	public ExecutionTimeoutException(String msg, Throwable cause) {
		// Keeps a cause instead of filling placeholders.
		super(msg, cause);
	}

	/**
	 * Creates a new ExecutionTimeoutException
	 * 
	 * @param msg
	 *            the message. This string may include placeholders in the form
	 *            {\d} that are replaced with the toString() representation of the
	 *            parameters passed to the constructor.
	 * @param param1
	 *            the {0} parameter
	 * @param param2
	 *            the {1} parameter
	 */
	public ExecutionTimeoutException(String msg, Object param1, Object param2) {
		// ProgramExecutor passes the command name as {0} and the timeout in seconds as {1}, boxing
		// the int to fill the placeholder.
		super(msg, param1, param2);
	}

}
