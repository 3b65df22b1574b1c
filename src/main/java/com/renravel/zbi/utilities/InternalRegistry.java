package com.renravel.zbi.utilities;

import com.renravel.zbi.webplayer.command.CommandNotFoundException;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to register callback id's and commands to the registry
 *
 */
public final class InternalRegistry
{
	// Variables >>--------------------------------------------------------------------------------------->>
	private Map<String, Class<? extends Executable>> registry;
	
	// Constructor >>------------------------------------------------------------------------------------->>
	public InternalRegistry()
	{
		registry = new HashMap<String, Class<? extends Executable>>();
	}
	
	// Methods >>----------------------------------------------------------------------------------------->>
	/**
	 * Method is intended to clear all of the currently registered commands from the registry
	 */
	public void clearRegistry()
	{
		registry.clear();
	}
	
	public Class<? extends Executable> getClassForAction(String action) throws CommandNotFoundException
	{
		Class<? extends Executable> clazz = null;
		// A null action is never looked up and fails like an unregistered one.
		if (action != null) {
			clazz = registry.get(action);
		}
		// Throw exception if class is not found!
		if (clazz == null) {
			throw new CommandNotFoundException();
		}
		return clazz;
	}
	
	public Object getCommandForAction(String action) throws IllegalAccessException, InstantiationException, CommandNotFoundException
	{
		Class<? extends Executable> command = getClassForAction(action);
		if (command == null) {
			throw new CommandNotFoundException();
		}
		// Each call creates a new instance. The class needs an accessible no-argument constructor,
		// otherwise InstantiationException or IllegalAccessException is thrown.
		return command.newInstance();
	}
	
	/**
	 * Retrieves the Map structure of the currently registered commands. This map can be used directly, or sent 
	 * into the setRegisteredCommands method.
	 * @return the currently registered commands.
	 */
	public Map<String, Class<? extends Executable>> getRegisteredCommands()
	{
		// This is the live map, not a copy, so changes made through it change the registry.
		return registry;
	}
	
	/**
	 * Useful for determining if an action currently has a registered command (or a valid registered command).
	 * @param action Name of the action to check
	 * @return true if an entry exists for the action and the entry has a command class registered, else false
	 */
	public boolean hasRegisteredCommandForAction(String action)
	{
		// An action explicitly mapped to null counts as not registered.
		return registry.containsKey(action)
				&& registry.get(action) != null;
	}
	
	/**
	 * Used to register a command class to a specific action.
	 * @param action Name of the action to register for.
	 * @param commandClass Command class which will be executed when the action is found.
	 * @return reference to this registry to allow for method chaining
	 */
	public InternalRegistry registerCommand(String action, Class<? extends Executable> commandClass)
	{
		// An existing class for the same action is replaced. A null class leaves the key present,
		// but the action still reads as unregistered.
		registry.put(action, commandClass);
		return this;
	}
	
	/**
	 * Takes a map of actions to classes and overrides the currently registered commands with the
	 * given ones.
	 * @param commands map of registered commands.
	 * @return reference to this registry to allow for method chaining
	 */
	public InternalRegistry setRegisteredCommands(Map<String, Class<? extends Executable>> commands)
	{
		// The caller's map is adopted by reference, so later edits on either side are shared and
		// clearRegistry empties the caller's map. Null becomes an empty map.
		registry = commands == null? new HashMap<String, Class<? extends Executable>>(0) : commands;
		return this;
	}
	
	/**
	 * Useful for overriding/replacing one action, while leaving others in the registry.
	 * @param action action to clear from the registry
	 */
	public void unregisterCommand(String action)
	{
		// Removing an action that is not registered does nothing.
		registry.remove(action);
	}
}
