package calronia.util;

/**
 * Class of exceptions holding arguments defining the context. These arguments
 * are inserted into the message at runtime. If you need an exception class, why
 * not name it, identify itself by class, compare instances, persist the
 * exception and recreate it. GUI could do something with just the error code.
 * TODO evaluate solution, base idea: Provide tools to be abstract and provide
 * shortcuts for standard.
 */
public class ParamException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParamException(String message, Throwable cause) {
		super(message, cause);
	}

	public ParamException(String message) {
		super(message);
	}

	/**
	 * errorCode is a MessageFormat pattern. For example, "File {0} missing" with "a.txt" gives
	 * "File a.txt missing". The message is built once, here.
	 */
	public ParamException(String errorCode, Object[] arguments,
			Throwable cause) {
		super(StringUtils.messageFormat(errorCode, arguments), cause);
	}

	public ParamException(String errorCode, Object[] arguments) {
		super(StringUtils.messageFormat(errorCode, arguments));
	}

	/**
	 * The fixed overloads wrap one to four arguments in an array and format them the same way as
	 * the array form.
	 */
	public ParamException(String errorCode, Object argument1, Throwable cause) {
		super(StringUtils.messageFormat(errorCode, new Object[] { argument1 }),
				cause);
	}

	public ParamException(String errorCode, Object argument1) {
		super(StringUtils.messageFormat(errorCode, new Object[] { argument1 }));
	}

	public ParamException(String errorCode, Object argument1, Object argument2,
			Throwable cause) {
		super(StringUtils.messageFormat(errorCode, new Object[] { argument1,
				argument2 }), cause);
	}

	public ParamException(String errorCode, Object argument1, Object argument2) {
		super(StringUtils.messageFormat(errorCode, new Object[] { argument1,
				argument2 }));
	}

	public ParamException(String errorCode, Object argument1, Object argument2,
			Object argument3, Throwable cause) {
		super(StringUtils.messageFormat(errorCode, new Object[] { argument1,
				argument2, argument3 }), cause);
	}

	public ParamException(String errorCode, Object argument1, Object argument2,
			Object argument3) {
		super(StringUtils.messageFormat(errorCode, new Object[] { argument1,
				argument2, argument3 }));
	}

	public ParamException(String errorCode, Object argument1, Object argument2,
			Object argument3, Object argument4, Throwable cause) {
		super(StringUtils.messageFormat(errorCode, new Object[] { argument1,
				argument2, argument3, argument4 }), cause);
	}

	public ParamException(String errorCode, Object argument1, Object argument2,
			Object argument3, Object argument4) {
		super(StringUtils.messageFormat(errorCode, new Object[] { argument1,
				argument2, argument3, argument4 }));
	}

	/**
	 * Appends the error messages of this exception and all the causes
	 * recursively
	 */
	public String getMessages() {
		return appendErrorMessages(this);
	}

	/**
	 * Static so ParamRuntimeException and any other Throwable can share it. One message per line,
	 * outermost first, and a null message appears as "null".
	 */
	public static String appendErrorMessages(Throwable t) {
		StringBuffer buf = new StringBuffer();
		// Stops when getCause returns null, so a single exception yields just its own message.
		while (t != null) {
			// Newlines go only between messages, so there is no leading or trailing line break.
			if (buf.length() != 0) {
				buf.append("\n");
			}
			buf.append(t.getMessage());
			t = t.getCause();
		}
		return buf.toString();
	}
}
