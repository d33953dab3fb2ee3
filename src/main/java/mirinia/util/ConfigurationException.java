package mirinia.util;

import calronia.util.ParamRuntimeException;

/**
 * Exception for static errors in the system configuration. These exceptions
 * should occur only once on application startup. If user input or available
 * resources (data) is wrong, then another kind of exception should be used, for
 * example instances of {@link ParamRuntimeException}
 */
public class ConfigurationException extends ParamRuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so startup configuration checks can throw it without every caller declaring it.
	 */
	public ConfigurationException(String message) {
		super(message);
	}
}
