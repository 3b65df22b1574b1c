/*
 * Turns a client request describing an event into an edit intent for the device calendar app, then
 * reports success. execute checks requestId, the event map and its start and end strings, and
 * answers with an IncorrectParams error callback at the first failure. Start and end go through
 * parseDateString to become epoch milliseconds. An optional recurrence map is folded into a rule
 * string before the intent is launched. The success callback is sent right after startActivity, so
 * it reports only that the editor was opened, not that an event was saved.
 */
package com.renravel.zbi.commands.nativeui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.renravel.zbi.ZBi;
import com.renravel.zbi.commands.errors.GenericError;
import com.renravel.zbi.utilities.ParamUtility;
import com.renravel.zbi.webplayer.command.MissingArgumentException;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public class CreateCalendarEvent implements Executable
{
	private static final String TAG = CreateCalendarEvent.class.getSimpleName();
	
	/**
	 * Created lazily and reused across calls. SimpleDateFormat keeps internal parse state, which
	 * is why parseDateString is synchronized on this instance.
	 */
	private SimpleDateFormat dateFormat = null;
	
	/**
	 * Any parse failure, including null input, falls back to the current time. A bad date
	 * therefore yields an event at "now" rather than an error callback.
	 */
	private synchronized Long parseDateString(String dateString)
	{
		Long time;

		try
		{
			if (dateFormat == null)
			{
				// The pattern has no seconds field and ends with a numeric zone offset such as
				// +0100. The US locale keeps parsing independent of the device language.
				dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ", Locale.US);
			}

			Date date = dateFormat.parse(dateString);

			Log.d(TAG, "Returning time: " + date.getTime() + " or String: " + dateString);
			time = date.getTime();
		}
		catch (Exception ex)
		{
			Log.e(TAG, "Exception parsing date", ex);
			// Just return the current time value
			time = System.currentTimeMillis();
			Log.d(TAG, "Returning current time!");
		}
		return time;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void execute(Map<String, Object> callbackEvent, Context context) throws MissingArgumentException
	{

		// A missing requestId throws instead of calling back, because there is no id to address an
		// error callback to.
		String requestId = (String) callbackEvent.get("requestId");
		Log.d(TAG, "Recieved callback 'requestId': " + requestId);
		if (requestId == null)
		{
			throw new MissingArgumentException("You must specify param: requestId");
		}

		@SuppressWarnings("unchecked")
		Map<String, Object> eventObject = (Map<String, Object>) callbackEvent.get("event");
		// containsKey checks only that the key is present; a key mapped to null is caught by the
		// per-field checks below.
		if (eventObject == null || !eventObject.containsKey("start") || !eventObject.containsKey("end"))
		{
			Log.w(TAG, "Recieved param 'event': null");
			ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
			return;
		}

		String start = (String) eventObject.get("start");
		if (start == null || start.length() < 1 || !ParamUtility.isValidCalendarDate(start))
		{
			Log.w(TAG, "Recieved param 'start': null");
			ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
			return;
		}

		String end = (String) eventObject.get("end");
		if (end == null || end.length() < 1 || !ParamUtility.isValidCalendarDate(end))
		{
			Log.w(TAG, "Recieved param 'end': null");
			ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
			return;
		}

		Log.d(TAG, "Proceeding with calendar creation");

		Intent intent = new Intent(Intent.ACTION_EDIT);

		// The device maker decides the MIME type: one manufacturer gets the directory type plus
		// the default category, and every other device gets the item type.
		if (	Build.MANUFACTURER.equals("Amazon")
			)
		{
			intent.setType("vnd.android.cursor.dir/event");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
		}
		else
		{
			intent.setType("vnd.android.cursor.item/event");
		}

		// Both extras are put as Long epoch milliseconds.
		intent.putExtra("beginTime", parseDateString(start));
		intent.putExtra("endTime", parseDateString(end));

		String summary = (String) eventObject.get("summary");
		String location = (String) eventObject.get("location");
		String description = (String) eventObject.get("description");

		// Stays empty when there is no recurrence, so the rrule extra is always set, possibly to
		// "".
		String rrule = "";

		@SuppressWarnings("unchecked")
		Map<String, Object> repeat = (Map<String, Object>) eventObject.get("recurrence");

		// Builds KEY=VALUE pairs separated by ';' in the map's iteration order. A null or "none"
		// frequency is left out. The interval is written as a whole number; every other value is
		// appended as given.
		if (repeat != null && repeat.size() > 0)
		{
			// loop through frequency, interval, expires, daysInWeek, daysInMonth, daysInYear
			for (Iterator<Entry<String, Object>> iter = repeat.entrySet().iterator(); iter.hasNext();)
			{
				Entry<String, Object> entry = iter.next();
				if (entry.getKey().equals("frequency"))
				{
					if (entry.getValue() != null && !((String)entry.getValue()).equals("none"))
					{
						// Example: frequency "weekly" becomes "FREQ=WEEKLY;".
						rrule += "FREQ=" + entry.getValue().toString().toUpperCase() + ";";
					}
				}
				if (entry.getKey().equals("interval"))
				{
					// JSON numbers arrive as Double; the rule takes a whole number.
					Object interval = entry.getValue();
					// Example: a parsed 2.0 becomes "INTERVAL=2;"; a value that is not a number is
					// appended through string concatenation.
					rrule += "INTERVAL=" + (interval instanceof Number ? String.valueOf(((Number) interval).intValue()) : interval) + ";";
				}
				if (entry.getKey().equals("expires"))
				{
					rrule += "UNTIL=" + entry.getValue() + ";";
				}
				if (entry.getKey().equals("daysInWeek"))
				{
					rrule += "BYDAY=" + entry.getValue() + ";";
				}
				if (entry.getKey().equals("daysInMonth"))
				{
					rrule += "BYMONTHDAY=" + entry.getValue() + ";";
				}
				if (entry.getKey().equals("daysInYear"))
				{
					rrule += "BYYEARDAY=" + entry.getValue() + ";";
				}
			}
			
			// Kick off the ';'
			if (rrule.endsWith(";"))
			{
				// Example: {frequency: "daily", interval: 3.0}, iterated in that order, builds
				// "FREQ=DAILY;INTERVAL=3;" and ends as "FREQ=DAILY;INTERVAL=3".
				rrule = rrule.substring(0, rrule.length() - 1);
			}
			
		}

		Log.d(TAG, "Final recurrence string:" + rrule);

		intent.putExtra("title", summary);
		intent.putExtra("eventLocation", location);
		intent.putExtra("description", description);
		intent.putExtra("rrule", rrule);
		// Availability and access level are fixed at 0 whatever the client sends.
		intent.putExtra("availability", 0);
		intent.putExtra("accessLevel", 0);

		// If no app handles the intent, startActivity throws ActivityNotFoundException, which
		// leaves execute and sends no callback.
		context.startActivity(intent);
		ZBi.getInstance().sendClientCallback(requestId, null, null);
	}

}
