/*
 * Turns a version-check JSON reply into a VersionCheck bean inside an ActionResponse. One pass
 * walks tokens until the outer loop meets an END_OBJECT, matching known field names and copying
 * their values into the bean. Nested objects are either skipped or walked by an inner loop, so
 * their closing braces do not end the outer loop. Status 1 means the walk finished and the bean is
 * attached; status 2 means an IOException, and no bean is attached.
 */
package com.norvivia.spinner.lib.api.handler;

import android.util.Log;

import com.norvivia.spinner.lib.api.parser.DinnerSpinnerJsonParser;
import com.norvivia.spinner.lib.bean.ActionResponse;
import com.norvivia.spinner.lib.bean.VersionCheck;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class CheckVersionHandler implements ResponseHandler<VersionCheck> {

	private DinnerSpinnerJsonParser utilParser = new DinnerSpinnerJsonParser();
	
	@Override
	public ActionResponse<VersionCheck> unmarshall(String response) {
		ActionResponse<VersionCheck> responseObject = new ActionResponse<VersionCheck>();
		JsonParser parser;
		JsonToken token = null;
		
		try {
			parser = utilParser.getFactoryInstance().createJsonParser(response);
			VersionCheck version = new VersionCheck();
			
			while (token != JsonToken.END_OBJECT) {
				token = parser.nextToken();
				// nextToken returns null once the input runs out; without this throw, a reply with
				// no closing brace would loop forever, because null never equals END_OBJECT.
				if ( token == null ) {
					throw new IOException("Unexpected end of version response");
				}

				if ( token == JsonToken.FIELD_NAME ) {
					// Step onto the value; getCurrentName still reports the field that owns it, so
					// the checks below compare the field name while getText reads the value.
					token = parser.nextToken();
					String fieldName = parser.getCurrentName();

					if ( "UserAgentSupplied".equals(fieldName) ) {
						version.setUserAgent(parser.getText());
					}
					if ( "UserAgentSuppliedAppVersion".equals(fieldName) ) {
						// skip the nested object without touching the outer token
						parser.skipChildren();
					}
					if ( "NotSupportedAppVersion".equals(fieldName) ) {
						parser.skipChildren();
					}
					if ( "IsVersionCurrent".equals(fieldName) ) {
						// parseBoolean gives true only for the text "true" in any case; any other
						// text gives false.
						version.setCurrentVersion(Boolean.parseBoolean(parser.getText()));
					}
					if ( "NotCurrentMessage".equals(fieldName) ) {
						version.setNotCurrentMessage(parser.getText());
					}
					if ( "AppStoreUri".equals(fieldName) ) {
						version.setUpdateUri(parser.getText());
					}
					if ( "NotCurrentRemindAgainInMinutes".equals(fieldName) ) {
						// A non-numeric value throws NumberFormatException, which is not an
						// IOException and so escapes this method.
						version.setNextReminder(Integer.parseInt(parser.getText()));
					}
					if ( "CurrentVersion".equals(fieldName) ) {
						JsonToken currentToken = parser.nextToken();
						// This inner loop consumes the nested object up to its own END_OBJECT,
						// while the outer token stays START_OBJECT, so the outer loop keeps going.
						while (currentToken != JsonToken.END_OBJECT && currentToken != null) {
							currentToken = parser.nextToken();
							String versionFieldName = parser.getCurrentName();
							if ( currentToken == JsonToken.FIELD_NAME ) {
								// move from the field name to its value
								currentToken = parser.nextToken();
								if ( "Major".equals(versionFieldName) ) {
									version.setMajorVersion(parser.getText());
								}
								if ( "Minor".equals(versionFieldName) ) {
									version.setMinorVersion(parser.getText());
								}
								if ( "HotFix".equals(versionFieldName) ) {
									version.setHotfix(parser.getText());
								}
								if ( "Build".equals(versionFieldName) ) {
									version.setBuild(parser.getText());
								}
							}
						}
					}
				}
			}
			
			responseObject.setStatus(1);
			Log.d("CheckVersionHandler", "version response: " + version);
			parser.close();
			responseObject.setResponseObject(version);
		} catch (IOException e) {
			e.printStackTrace();
			responseObject.setStatus(2);
		} 

		return responseObject;
	}

}
