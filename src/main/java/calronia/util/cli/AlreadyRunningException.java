package calronia.util.cli;

import calronia.util.ParamRuntimeException;

/**
 * 
 *         An exception indicating that a program cannot be executed because it
 *         is already running.
 */
class AlreadyRunningException extends ParamRuntimeException {

	private static final long serialVersionUID = 4120849975531024947L;

	/**
	 * The message names the executor through its toString(), which lists the whole command line.
	 */
	AlreadyRunningException(ProgramExecutor executor) {
		super("{0} is already being executed", executor);
	}

	public AlreadyRunningException(String msg) {
		super(msg);
	}
}
