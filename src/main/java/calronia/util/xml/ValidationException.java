package calronia.util.xml;

import calronia.util.ParamException;

/**
 * A validation exception occurs if the data that was parsed contains errors
 * that make it invalid
 * 
 */
public class ValidationException extends ParamException {
	/**
	 * UID for serialization
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Keeps the caller's message together with the parse cause.
	 */
	public ValidationException(String msg, Throwable cause) {
		super(msg, cause);
	}

	/**
	 * Uses a fixed parse-failure message; the detail is in the cause.
	 */
	public ValidationException(Throwable cause) {
		super("Failed to Parse XHTML Document: ", cause);
	}

}
