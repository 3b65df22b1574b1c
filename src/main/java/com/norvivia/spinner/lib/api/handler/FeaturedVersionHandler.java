package com.norvivia.spinner.lib.api.handler;

import android.util.Log;

import com.norvivia.spinner.lib.api.DinnerSpinnerServiceException;
import com.norvivia.spinner.lib.bean.ActionResponse;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the version of the featured list from XML: the text of the first &lt;version&gt; element.
 */
public class FeaturedVersionHandler implements ResponseHandler<String> {
	private static final String TAG = FeaturedVersionHandler.class.getSimpleName();

	@Override
	public ActionResponse<String> unmarshall(String response) throws DinnerSpinnerServiceException {
		ActionResponse<String> actionResponse = new ActionResponse<String>();
		actionResponse.setStatus(2);

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(response));

			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("version")) {
					String version = xpp.nextText();
					if (version != null && version.trim().length() > 0) {
						actionResponse.setResponseObject(version.trim());
						actionResponse.setStatus(1);
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (XmlPullParserException pEx) {
			Log.e(TAG, "XmlPullParserException: " + pEx.getMessage());
		} catch (IOException ioEx) {
			Log.e(TAG, "IOException: " + ioEx.getMessage());
		}

		return actionResponse;
	}
}
