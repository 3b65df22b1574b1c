/*
 * Opens a chooser of email apps prefilled with recipients, subject and an HTML body, then reports
 * success; every field is optional. Recipients come from the recipients array, or from the
 * deprecated single to string when the array is absent.
 */
package com.renravel.zbi.commands.nativeui;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;

import com.renravel.zbi.ZBi;
import com.renravel.zbi.webplayer.command.MissingArgumentException;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.util.List;
import java.util.Map;

public class SendEmail implements Executable
{
	private static final String TAG = SendEmail.class.getSimpleName();
	@Override
	public void execute(Map<String, Object> callbackEvent, Context context) throws MissingArgumentException
	{
		String requestId = (String) callbackEvent.get("requestId");
		Log.d(TAG, "Recieved callback 'requestId': " + requestId);
		if (requestId == null)
		{
			throw new MissingArgumentException("You must specify param: requestId");
		}

		// "recipients" is a JSON array of Strings (a List once parsed). The single "to" value is used
		// only when recipients is absent.
		List<?> recipientList = (List<?>) callbackEvent.get("recipients");
		// If an element is not a String, toArray throws ArrayStoreException.
		String[] recipients = recipientList == null ? null : recipientList.toArray(new String[0]);
		
		// Backwards compatible with single "to" param
		if (recipients == null)
		{
			String to = (String) callbackEvent.get("to");
			// An empty recipients array is not null, so it skips this fallback and leaves
			// EXTRA_EMAIL unset.
			if (to != null && to.length() > 0)
			{
				Log.w(TAG, "sendEmail's 'to' parameter has been deprecated.");
				recipients = new String[]{to};
			}
		}

		// Optional params
		String body = (String) callbackEvent.get("body");
		String subject = (String) callbackEvent.get("subject");

		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type narrows the matching apps to mail handlers.
		intent.setType("message/rfc822");
		if (recipients != null && recipients.length > 0)
		{
			intent.putExtra(Intent.EXTRA_EMAIL, recipients);
		}
		if (subject != null && subject.length() > 0)
		{
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if (body != null && body.length() > 0)
		{
			// fromHtml turns markup into styled text, so a tag like <b> shows as bold rather than
			// as literal text.
			intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
		}
		// The chooser makes the user pick an app each time, titled "Email:".
		context.startActivity(Intent.createChooser(intent, "Email:"));
		ZBi.getInstance().sendClientCallback(requestId, null, null);
	}
}
