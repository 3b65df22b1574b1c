/*
 * Shows a cancelable alert with a title, a message and up to three labeled buttons, then reports
 * the pressed button's label back to the client. title, body and buttons must all be present,
 * though buttons may be empty. The callback fires later from a click listener, not at the end of
 * execute. Closing the dialog without a button, which setCancelable allows, sends no callback.
 */
package com.renravel.zbi.commands.nativeui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.renravel.zbi.ZBi;
import com.renravel.zbi.commands.errors.GenericError;
import com.renravel.zbi.webplayer.command.MissingArgumentException;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShowDialog implements Executable
{
	private static final String TAG = ShowDialog.class.getSimpleName();

	/**
	 * Wraps the label as a one-field JSON object, so "OK" becomes {"pressedButtonLabel":"OK"}.
	 */
	private String getButtonJSON(String button)
	{

		Map<String, Object> buttonMap = new HashMap<String, Object>();
		buttonMap.put("pressedButtonLabel", button);

		String buttonString = ZBi.Gson_Parser.toJson(buttonMap);

		return buttonString;
	}
	
	@Override
	public void execute(Map<String, Object> callbackEvent, Context context) throws MissingArgumentException
	{
		// Final so the anonymous click listeners can capture it.
		final String requestId = (String) callbackEvent.get("requestId");
		Log.d(TAG, "Recieved callback 'requestId': " + requestId);
		if (requestId == null)
		{
			throw new MissingArgumentException("You must specify param: requestId");
		}

		String title = (String) callbackEvent.get("title");
		if (title == null)
		{
			Log.w(TAG, "Recieved param 'title': null");
			ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
			return;
		}

		String body = (String) callbackEvent.get("body");
		if (body == null)
		{
			Log.w(TAG, "Recieved param 'body': null");
			ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
			return;
		}

		@SuppressWarnings("unchecked")
		final ArrayList<String> buttons = (ArrayList<String>) callbackEvent.get("buttons");
		if (buttons == null)
		{
			Log.w(TAG, "Recieved param 'buttons': null");
			ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
			return;
		}

		Log.d(TAG, "Constructing dialog!");
		Log.d(TAG, "Constructing dialog (requestId): " + requestId);
		Log.d(TAG, "Constructing dialog (title): " + title);
		Log.d(TAG, "Constructing dialog (body): " + body);
		Log.d(TAG, "Constructing dialog (buttons): " + buttons.size());

		AlertDialog.Builder allertBuilder = new AlertDialog.Builder(context);

		allertBuilder.setTitle(title);
		allertBuilder.setMessage(body);

		allertBuilder.setCancelable(true);

		// Up to three buttons: positive, negative, neutral
		if (!buttons.isEmpty())
		{
			allertBuilder.setPositiveButton(buttons.get(0),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							// The dialog is closed before the label is sent, so a slow callback
							// does not keep it on screen.
							dialog.cancel();

							String buttonString = getButtonJSON(buttons.get(0));
							ZBi.getInstance().sendClientCallback(requestId, buttonString, "Unable to send button label to web");
						}
					}
			);
			if (buttons.size() > 1)
			{
				allertBuilder.setNegativeButton(buttons.get(1),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();

								String buttonString = getButtonJSON(buttons.get(1));
								ZBi.getInstance().sendClientCallback(requestId, buttonString, "Unable to send button label to web");
							}
						}
				);
			}
			if (buttons.size() > 2)
			{
				allertBuilder.setNeutralButton(buttons.get(2),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();

								String buttonString = getButtonJSON(buttons.get(2));
								ZBi.getInstance().sendClientCallback(requestId, buttonString, "Unable to send button label to web");
							}
						}
				);
			}
		}
		
		AlertDialog helpDialog = allertBuilder.create();

		// The builder needs a context that can host a window, such as an Activity. show returns at
		// once, leaving the response to the button listeners.
		helpDialog.show();
	}
}
