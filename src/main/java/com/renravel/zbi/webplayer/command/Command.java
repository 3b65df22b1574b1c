package com.renravel.zbi.webplayer.command;

import android.content.Context;

import com.renravel.zbi.ZBi;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.util.HashMap;

/**
 * Container for all the metadata required to execute a command. Commands are defined as the javascript/native bridge into the
 * application.
 */
public class Command {

	/**
	 * Key value container for arguments. Arguments are fully JSON objects contained in a string with quotation
	 * encapsulation. This is because Webviews on Android only support JS -> Native string data passing.
	 */
	private HashMap<String, Object> arguments;
	/**
	 * Context that the action is called from.
	 */
	private Context context;
	/**
	 * Action the command is performing. The action will be used to resolve the executable object from the registry.
	 */
	private String action;
	/**
	 * {@link Executable} reference used to store the executable command.
	 */
	private Executable executable;

	/**
	 * Executes the command after setup.
	 */
	@SuppressWarnings( "unchecked" )
	public void execute() throws IllegalAccessException, InstantiationException, CommandNotFoundException, Exception {

		// Registries are consulted on every call, and an action in the internal registry takes
		// precedence over one of the same name in the regular registry.
		final ZBi zbi = ZBi.getInstance();

		// Check for an internally registered action first, then check the regular registry
		if( zbi.getInternalRegistry().hasRegisteredCommandForAction( action ) ) {
			// The registry result is cast without a check, so anything registered under this
			// action must implement Executable or the cast throws ClassCastException.
			executable = (Executable) zbi.getInternalRegistry().getCommandForAction( action );
		} else {
			executable = (Executable) zbi.getRegistry().getCommandForAction( action );
		}

		// Execute the action
		executable.execute( arguments, context );

	}

	/**
	 * Returns the action this command is executing.
	 *
	 * @return
	 */
	public String getAction() {

		return action;

	}

	/**
	 * Returns the defined arguments for this action.
	 *
	 * @return
	 */
	public HashMap< String, Object > getArguments() {

		return arguments;

	}

	/**
	 * Returns the context associated with this command.
	 *
	 * @return
	 */
	public Context getContext() {

		return context;

	}

	/**
	 * Sets the action this command is executing.
	 *
	 * @param action
	 * @return
	 */
	public Command setAction( String action ) {

		// Setters return this so the factory can chain them in one expression.
		this.action = action;
		return this;

	}

	/**
	 * Sets the defined arguments for this action.
	 *
	 * @param arguments
	 * @return
	 */
	public Command setArguments( HashMap< String, Object > arguments ) {

		this.arguments = arguments;
		return this;

	}

	/**
	 * Sets the context that this command is associated with.
	 *
	 * @param context
	 * @return
	 */
	public Command setContext( Context context ) {

		this.context = context;
		return this;

	}

}
