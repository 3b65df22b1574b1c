/*
 * Opens the messaging app with optional recipients and body, then reports success without waiting
 * for the user. The recipients are joined into a single address string.
 */
package com.renravel.zbi.commands.nativeui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renravel.zbi.ZBi;
import com.renravel.zbi.webplayer.command.MissingArgumentException;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.util.List;
import java.util.Map;

public class SendSMS implements Executable
{
	private static final String TAG = SendSMS.class.getSimpleName();
	
	@Override
	public void execute(Map<String, Object> callbackEvent, Context context) throws MissingArgumentException
	{
		String requestId = (String) callbackEvent.get("requestId");
		Log.d(TAG, "Recieved callback 'requestId': " + requestId);
		if (requestId == null)
		{
			throw new MissingArgumentException("You must specify param: requestId");
		}

		// The recipients array (a List once parsed) must hold only String elements.
		List<?> recipientList = (List<?>) callbackEvent.get("recipients");
		Object[] recipients = recipientList == null ? null : recipientList.toArray();
		String body = (String) callbackEvent.get("body");

		Intent intent = new Intent(Intent.ACTION_VIEW);

		// Only a type is set, with no data URI, so recipients travel only through the "address"
		// extra.
		intent.setType("vnd.android-dir/mms-sms");
		if (recipients != null && recipients.length > 0)
		{

			// Each number is followed by ';', so ["555","777"] becomes "555;777;" with the
			// trailing separator kept.
			StringBuffer sb = new StringBuffer();

			for (Object number : recipients)
			{
				sb.append((String) number);
				sb.append(";");
			}
			intent.putExtra("address", sb.toString());

		}
		if (body != null && body.length() > 0)
		{
			intent.putExtra("sms_body", body);
		}

		context.startActivity(intent);
		// Sent right after startActivity, so success means only that the composer was opened.
		ZBi.getInstance().sendClientCallback(requestId, null, null);
	}
}
