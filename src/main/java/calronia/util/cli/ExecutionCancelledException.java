package calronia.util.cli;

import calronia.util.ParamException;

/**
 * an exception indicating that the execution of a program was cancelled.
 */
public class ExecutionCancelledException extends ParamException {

	private static final long serialVersionUID = 3256446884712100912L;

	/**
	 * Creates a new ExecutionCancelledException.
	 * 
	 * @param msg
	 *            the message. This string may include placeholders in the form
	 *            {\d} that are replaced with the toString() representation of the
	 *            parameters passed to the constructor.
	 * @param cause
	 *            the exception that caused the exception to be thrown.
	 */
	public ExecutionCancelledException(String msg, Throwable cause) {
		// Keeps a cause instead of filling placeholders.
		super(msg, cause);
	}

	/**
	 * Creates a new ExecutionCancelledException.
	 * 
	 * @param msg
	 *            the message. This string may include placeholders in the form
	 *            {\d} that are replaced with the toString() representation of the
	 *            parameters passed to the constructor.
	 * @param param1
	 *            the parameters to be used in the message
	 */
	public ExecutionCancelledException(String msg, Object param1) {
		// param1 fills {0}; ProgramExecutor passes the command name.
		super(msg, param1);
	}

}
