package calronia.util.cli;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedList;
import java.util.List;

/**
 * A simple command to be implemented for use in a command line interpreter,
 * <code>Console</code>.
 */
public abstract class ConsoleCommand {

	/**
	 * the name of the command.
	 */
	private String name;

	/**
	 * brief description of the command
	 */
	private String description;

	/**
	 * list of the names of the parameters this command support
	 */
	private List<String> paramNamesList = new LinkedList<String>();

	/**
	 * brief description of each parameter. Note that the order of the descriptions
	 * match those in <code>paramNamesList</code>.
	 */
	private List<String> paramDescriptionList = new LinkedList<String>();

	/**
	 * indicates wether a parameter is required or not
	 * 
	 * @see #paramNamesList
	 */
	private List<Boolean> paramRequiredList = new LinkedList<Boolean>();

	/**
	 * the values of the parameters when the command will be executed. the order
	 * matches those in <code>paramNamesList</code>
	 */
	private String[] paramValues;

	/**
	 * creates a new command. called from each of the subclasses.
	 * 
	 * @param name
	 *            the name of the command
	 * @param description
	 *            a brief description of what the command does.
	 */
	protected ConsoleCommand(String name, String description) {
		this.name = name;
		this.description = description;
	}

	/**
	 * adds a parameter to this command.
	 * 
	 * @param paramName
	 *            the name of the parameter
	 * @param paramDescription
	 *            A brief description of the parameter, This string will be shown
	 *            when the requesters asks for help with this command.
	 * @param required
	 *            wether the parameter is required or not. If a parameter is
	 *            required, it must come before any non-required parameter. The
	 *            order of the parameters must match the order they were added with.
	 */
	protected void addParameter(String paramName, String paramDescription, boolean required) {
		// The three lists are always appended together, so index i names the same parameter in
		// each.
		paramNamesList.add(paramName);
		paramDescriptionList.add(paramDescription);

		paramRequiredList.add(new Boolean(required));
	}

	/**
	 * get the value of a parameter when the command is executed.
	 * 
	 * @param paramName
	 *            the name of a parameter that has been added with
	 *            <code>addParameter</code>.
	 */
	public String getParameterValue(String paramName) {
		// Null for unknown names and for optional parameters that were not given. setParamValues
		// must have run first.
		int index = paramNamesList.indexOf(paramName);
		if (index == -1) {
			return null;
		}
		if (paramValues.length <= index) {
			return null;
		}
		return paramValues[index];
	}

	/**
	 * sets the parameter values the command will be executed with.
	 * 
	 * @param args
	 *            the parameters
	 * @throws IllegalArgumentException
	 *             if there are too many arguments or a required argument is
	 *             missing.
	 */
	public void setParamValues(String[] args) throws IllegalArgumentException {
		// Example: a command with two parameters rejects three arguments here.
		if (args.length > paramNamesList.size()) {
			throw new IllegalArgumentException("command " + name + " only has " + paramNamesList.size() + " parameters.");
		}

		// Arguments match parameters by position, so every parameter from args.length onward is
		// missing. If any of them is required, the call fails.
		for (int i = args.length; i < paramRequiredList.size(); i++) {
			if (paramRequiredList.get(i).booleanValue()) {
				String paramName = paramNamesList.get(i);
				throw new IllegalArgumentException("parameter " + paramName + " is required for command " + name);
			}
		}

		// The array is stored as given, so later changes to it by the caller show up here.
		paramValues = args;
	}

	/**
	 * execute the command. This method should be implemented by the subclass to do
	 * what it is supposed to do.
	 * 
	 * @throws Exception
	 *             if anything goes wrong
	 * 
	 */
	public abstract void execute() throws Exception;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public String getParameterDescription() {
		StringWriter writer = new StringWriter();
		PrintWriter printer = new PrintWriter(writer);

		printer.println(name + "\t- " + description);

		if (paramNamesList.size() == 0) {
			printer.println("(the command supports no parameters)");
		} else {
			for (int i = 0; i < paramNamesList.size(); i++) {
				printer.print("    " + paramNamesList.get(i) + "\t- ");

				// Required parameters get no marker; only optional ones are flagged.
				if (!paramRequiredList.get(i).booleanValue()) {
					printer.print("[optional] ");
				}

				printer.print(paramDescriptionList.get(i));
				printer.print('\n');
			}
		}

		return writer.toString();
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
