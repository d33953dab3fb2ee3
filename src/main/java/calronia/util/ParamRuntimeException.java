package calronia.util;

/**
 * Class of exceptions holding arguments defining the context. These arguments
 * are inserted into the message at runtime. If you need an exception class, why
 * not name it, identify itself by class, compare instances, persist the
 * exception and recreate it. GUI could do something with just the error code.
 * TODO evaluate solution, base idea: Provide tools to be abstract and provide
 * shortcuts for standard.
 */
public class ParamRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ParamRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public ParamRuntimeException(String message) {
		super(message);
	}

	/**
	 * Unchecked twin of ParamException with the same constructors. errorCode is a MessageFormat
	 * pattern filled with the arguments at construction.
	 */
	public ParamRuntimeException(String errorCode, Object[] arguments,
			Throwable cause) {
		super(StringUtils.messageFormat(errorCode, arguments), cause);
	}

	public ParamRuntimeException(String errorCode, Object[] arguments) {
		super(StringUtils.messageFormat(errorCode, arguments));
	}

	/**
	 * The fixed overloads wrap one to four arguments in an array before formatting, like the array
	 * form above.
	 */
	public ParamRuntimeException(String errorCode, Object argument1,
			Throwable cause) {
		super(StringUtils.messageFormat(errorCode, new Object[] { argument1 }),
				cause);
	}

	public ParamRuntimeException(String errorCode, Object argument1) {
		super(StringUtils.messageFormat(errorCode, new Object[] { argument1 }));
	}

	public ParamRuntimeException(String errorCode, Object argument1,
			Object argument2, Throwable cause) {
		super(StringUtils.messageFormat(errorCode, new Object[] { argument1,
				argument2 }), cause);
	}

	public ParamRuntimeException(String errorCode, Object argument1,
			Object argument2) {
		super(StringUtils.messageFormat(errorCode, new Object[] { argument1,
				argument2 }));
	}

	public ParamRuntimeException(String errorCode, Object argument1,
			Object argument2, Object argument3, Throwable cause) {
		super(StringUtils.messageFormat(errorCode, new Object[] { argument1,
				argument2, argument3 }), cause);
	}

	public ParamRuntimeException(String errorCode, Object argument1,
			Object argument2, Object argument3) {
		super(StringUtils.messageFormat(errorCode, new Object[] { argument1,
				argument2, argument3 }));
	}

	public ParamRuntimeException(String errorCode, Object argument1,
			Object argument2, Object argument3, Object argument4,
			Throwable cause) {
		super(StringUtils.messageFormat(errorCode, new Object[] { argument1,
				argument2, argument3, argument4 }), cause);
	}

	public ParamRuntimeException(String errorCode, Object argument1,
			Object argument2, Object argument3, Object argument4) {
		super(StringUtils.messageFormat(errorCode, new Object[] { argument1,
				argument2, argument3, argument4 }));
	}

	/**
	 * Appends the error messages of this exception and all the causes
	 * recursively
	 */
	public String getMessages() {
		// Reuses the ParamException loop, so both exception kinds print their cause chains
		// identically: one line per message, outermost first.
		return ParamException.appendErrorMessages(this);
	}
}
