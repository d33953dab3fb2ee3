package calronia.util.cli;

import calronia.util.ParamRuntimeException;

/**
 * an exception indicating that a command could not be properly executed.<br>
 * 
 * 
 *        NOTE: at the moment this exception is not thrown, since no valid way
 *        is found for a process to find out itself if the command could not be
 *        executed. When a command cannot be found, storing the output returns
 *        nothing, and the error stream will contain some sort of error message
 *        that will probably differ from OS to OS.
 */
class CommandNotFoundException extends ParamRuntimeException {

	private static final long serialVersionUID = 4120849975531024947L;

	/**
	 * The command fills the {0} placeholder, and the cause is passed on so the underlying failure
	 * stays attached.
	 */
	CommandNotFoundException(String cmd, Exception cause) {
		super("The program {0} could not be executed.", cmd, cause);
	}
}
