package com.renravel.zbi.webplayer.command;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Creates instances of a {@link Command} to pass to the controller from java script bridges.
 */
public class CommandFactory {

	/**
	 * Arguments for the action. These are received as a string delimited JSON object with extra quotations surrounding the object.
	 */
	protected HashMap< String, Object > arguments;

	/**
	 * Action the command will perform.
	 */
	protected String action;

	/**
	 * Context we're trying to get to.
	 */
	protected Context context;

	/**
	 * Encoding type used when decoding upstream passed JSON objects.
	 */
	protected static final String UTF_8 = "UTF-8";

	/**
	 * Constructs the command factory with the action to execute and no arguments.
	 *
	 * @param action
	 *         String name of the action
	 */
	public CommandFactory( String action ) {

		this.action = action;
		this.arguments = new HashMap< String, Object >( 0 );

	}

	/**
	 * Constructs the command factory with the action to execute and the arguments passed into the action.
	 *
	 * @param action
	 *         String name of the action
	 * @param arguments
	 *         JSON object in a string format.
	 */
	public CommandFactory( String action, String arguments ) throws UnsupportedEncodingException, IllegalStateException,
			JsonParseException {

		this.action = action;

		// Initialize the arguments from an optional JSON string.
		if( arguments == null || arguments.equals( "" ) || arguments.equals( "undefined" ) ) {
			this.arguments = new HashMap< String, Object >( 0 );
		} else {
			parseJsonParams( arguments );
		}

	}

	/**
	 * Constructs the command factory with the action to execute, the context to execute in, and the arguments
	 * passed into the action.
	 *
	 * @param action
	 *         String name of the action
	 * @param arguments
	 *         JSON object in a string format.
	 * @param context
	 *         Android activity context sent to an action.
	 */
	public CommandFactory( String action, String arguments, Context context ) throws UnsupportedEncodingException,
			IllegalStateException, JsonParseException {

		// Only this constructor sets the context, so commands from the other two carry a null
		// context.
		this( action, arguments );
		this.context = context;

	}

	/**
	 * Returns the action that the command will be performing.
	 *
	 * @return String
	 */
	public String getAction() {

		return action;

	}

	/**
	 * Returns the arguments provided by the call.
	 *
	 * @return Map<String, Object>
	 */
	public Map< String, Object > getArguments() {

		return arguments;

	}

	/**
	 * Returns the android context that was passed in with the creation call.
	 *
	 * @return Context
	 */
	public Context getContext() {

		return context;

	}

	/**
	 * Returns an instance of {@link Command} that the factory is encapsulating.
	 *
	 * @return Command
	 */
	public Command getInstance() {

		// The Command shares this factory's arguments map rather than a copy.
		return new Command().setAction( action ).setArguments( arguments ).setContext( context );

	}

	/**
	 * Replaces this.arguments with a new map; the branch is chosen by literal markers in the raw
	 * string, checked before any URL decoding.
	 */
	protected void parseJsonParams( String arguments ) throws JsonSyntaxException, UnsupportedEncodingException {

		Map< String, Object > args;
		Iterator< String > iter;
		String key;

		Gson gson = new Gson();

		// URL-encoded JSON with a "params" object: each nested map is re-serialized to a JSON string.
		if( arguments.contains( "\"params\":" ) ) {

			// Each top-level value must be an object of strings, e.g. {"params":{"id":"7"}} stores
			// "params" as the string {"id":"7"}.
			args = gson.fromJson( URLDecoder.decode( arguments, "UTF-8" ),
					new TypeToken< HashMap< String, HashMap< String, String >>>() { }.getType() );
			iter = args.keySet().iterator();
			this.arguments = new HashMap< String, Object >();
			while( iter.hasNext() ) {
				key = iter.next();
				this.arguments.put( key, gson.toJson( args.get( key ) ) );
			}

		} else if( arguments.contains( "\"args\":" ) ) {

			// Each top-level value must be an array, e.g. {"args":["a","b"]} stores "args" as the
			// string ["a","b"].
			args = gson.fromJson( URLDecoder.decode( arguments, "UTF-8" ), new TypeToken< HashMap< String, Object[] >>() { }.getType() );
			iter = args.keySet().iterator();
			this.arguments = new HashMap< String, Object >();
			while( iter.hasNext() ) {
				key = iter.next();
				this.arguments.put( key, gson.toJson( args.get( key ) ) );
			}

		} else {
			// Plain JSON object indexed by string keys; the values are stored as parsed by GSON.

			args = gson.fromJson( arguments, new TypeToken< Map< String, Object >>() { }.getType() );
			if( args == null ) {
				args = new HashMap< String, Object >( 0 );
			}
			iter = args.keySet().iterator();
			this.arguments = new HashMap< String, Object >();
			while( iter.hasNext() ) {
				key = iter.next();
				this.arguments.put( key, args.get( key ) );
			}

		}

	}
}
