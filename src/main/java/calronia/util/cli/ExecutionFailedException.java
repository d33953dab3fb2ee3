package calronia.util.cli;

import calronia.util.ParamException;

/**
 * an exception indicating that the execution of a program was not very
 * successful.<br>
 */
public class ExecutionFailedException extends ParamException {

	private static final long serialVersionUID = 1L;

	/**
	 * Keeps the underlying failure, such as the IOException from starting the process.
	 */
	public ExecutionFailedException(String msg, Throwable cause) {
		super(msg, cause);
	}

	/**
	 * Creates a new ExecutionFailedException
	 * 
	 * @param msg
	 *            the message. This string may include placeholders in the form
	 *            {\d} that are replaced with the toString() representation of the
	 *            parameters passed to the constructor.
	 * @param param
	 *            the parameter to be used in the message
	 */
	public ExecutionFailedException(String msg, Object param) {
		super(msg, param);
	}

	/**
	 * param1 and param2 fill {0} and {1}.
	 */
	public ExecutionFailedException(String msg, Object param1, Object param2) {
		super(msg, param1, param2);
	}

}
