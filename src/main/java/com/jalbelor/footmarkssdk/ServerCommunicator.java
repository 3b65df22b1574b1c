/*
 * Builds and sends the SDK's HTTP calls to the server: login, device update, beacon and geofence
 * pulses, beacon, experience and site lookups, dynamic payloads, event responses, command deletion
 * and beacon validation. Most methods build a URL from FMSdkPrefs.getApiUrl() plus a path and,
 * where needed, a Gson JsonObject body. Each request goes to JalbelorBase's shared Volley queue
 * when Utils.isAndroidLOrGreater() is true, and to a new HttpAsyncTask otherwise. Read-style
 * methods wrap a Callbacks.OnResponseCallback that parses the raw response text into a Response
 * holding either a JSON result or an error message. Send-only methods pass a null callback, and
 * the class keeps no state between calls.
 */
package com.jalbelor.footmarkssdk;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.MalformedURLException;
import java.net.URISyntaxException;

/**
 * This static class is responsible for making all server calls to the Jalbelor server on behalf of
 * the SDK. This includes pulses, commands, beacon and site data, etc.
 * 
 */
class ServerCommunicator
{
	/***************************************************************
	 *
	 * AUTHORIZATION REQUESTS
	 *
	 **************************************************************/
	
	/**
	 * Posts a login request with the app credentials and the device identifiers to the server.
	 **/
	static void loginToJalbelorServer(String appKey, String appSecret, String deviceId, String advertisingId,
									   String actualDeviceId, String username, final Callbacks.OnResponseCallback callback)
	{
		// device_id is always added, even when null, in which case Gson stores a JSON null.
		// advertisingId, deviceId and username are added only when non-null, so those absent
		// values are left out of the body instead.
		JsonObject postObj = new JsonObject();
		postObj.addProperty("device_id", deviceId);
		if (advertisingId != null)
			postObj.addProperty("advertisingId", advertisingId);
		if (actualDeviceId != null)
			postObj.addProperty("deviceId", actualDeviceId);
		if (username != null)
			postObj.addProperty("username", username);
		// grant_type is fixed. The app key and secret are not put in the body; they go to the
		// request builder as separate arguments.
		postObj.addProperty("grant_type", "app_credentials");

		// On both paths the caller's callback receives the raw JalbelorCallbackParam, because no
		// parsing wrapper is placed around it here.
		if (Utils.isAndroidLOrGreater()) {
			/* VOLLEY */
			JalbelorBase.getRequestQueue().add(new VolleyRequest().Auth(appKey, appSecret, postObj, callback));

		} else {	
			/* HTTPASSYNC */
			new HttpAsyncTask(appKey, appSecret, postObj, callback);
		}

	}

	/**
	 * Gets the device information from JalbelorBase and puts it to the server.
	 **/
	static void updateUserDevice()
	{
		// The toJson/fromJson round trip turns the UserDevice's fields into the JsonObject body
		// that both request paths take. With a null callback, nothing observes the result, and the
		// LOW priority only affects the Volley queue.
		Gson gson = new Gson();
		UserDevice deviceInfo = JalbelorBase.getDeviceInfo();
		if (Utils.isAndroidLOrGreater()) {
			/* VOLLEY */
			JalbelorBase.getRequestQueue().add(new VolleyRequest().Put(
					Request.Priority.LOW, String.format("%s%s%s", FMSdkPrefs.getApiUrl(),
							"userdevices/", "000000000000000000000000"),
					gson.fromJson(gson.toJson(deviceInfo), JsonObject.class), null));
		} else {
			/* HTTPASYNC */
			new HttpAsyncTask(HttpAsyncTask.Method.PUT, String.format("%s%s%s", FMSdkPrefs.getApiUrl(),
					"userdevices/", "000000000000000000000000"), gson.fromJson(gson.toJson(deviceInfo),
							JsonObject.class), null);
		}
	}


	/***************************************************************
	 * 
	 * PULSE REQUESTS
	 * 
	 **************************************************************/

	/**
	 * Posts a pulse request for a beacon to the Jalbelor server.
	 * 
	 * @param beacon
	 *            the beacon that will have its information sent to the server.
	 **/
	static void pulseBeacon(final FMBeacon beacon, final Callbacks.OnCallback<Response<JsonObject>> callback)
	{
		// If HttpUtils.URLEncodeString throws either checked exception, only the stack trace is
		// printed: no request is sent and the callback is never invoked.
		final String pulseString = FMSdkPrefs.getApiUrl() + "pulse";
		try {
			String encodedString = HttpUtils.URLEncodeString(pulseString);

			JsonObject postObj = new JsonObject();
			postObj.addProperty("beaconId", beacon.id);
			// A value of 0 for interval, battery or firmware version is treated as unknown and
			// left out of the body rather than sent as zero.
			if (beacon.getAdvertisementInterval() != 0)
				postObj.addProperty("advertisementinterval", beacon.getAdvertisementInterval());
			// The battery level is scaled by ten before it is sent, so a level of 7 is posted as
			// 70.
			if (beacon.getBatteryLevel() != 0)
				postObj.addProperty("battery", beacon.getBatteryLevel() * 10);
			if (beacon.getColor() != null && beacon.getColor().length() > 0)
				postObj.addProperty("color", beacon.getColor());
			// An accuracy of -1.0 or below is omitted, while 0.0 passes the check and is sent as
			// distance 0.
			if (beacon.getAccuracy() > -1.0)
				postObj.addProperty("distance", beacon.getAccuracy());
			
			if (beacon.getServiceId() != null)
				postObj.addProperty("proximityUUID", beacon.getServiceId().toString());
			
			if (beacon.getBroadcastPower() != 0)
				postObj.addProperty("txPower", beacon.txPower());
			if (beacon.getFirmwareVersion() != 0)
				postObj.addProperty("firmwareVersion", beacon.getFirmwareVersion());
			// This is a side effect on the shared beacon object. The first pulse marks the beacon
			// as entered and stamps the current time, and later pulses leave that time unchanged.
			// It happens before the request is sent, whether or not the request succeeds.
			if (!beacon.getHasCalledEnter())
			{
				beacon.setHasCalledEnter(true);
				beacon.setTimeEntered(System.currentTimeMillis());
			}

			// getRegionState() must be non-null here, since toString is called on it.
			postObj.addProperty("regionState", beacon.getRegionState().toString());

			// cmdsupport uses the same platform check that picks Volley below, so it is true
			// exactly when the request goes through the Volley queue.
			boolean cmdsupport = false;
			if(Utils.isAndroidLOrGreater())
				cmdsupport = true;
			postObj.addProperty("cmdsupport", cmdsupport );

			// On success, the body is parsed with getAsJsonObject, which throws if the body is not
			// a JSON object. The caller's callback is therefore reached on that path only for an
			// object body.
			final Callbacks.OnResponseCallback call = new Callbacks.OnResponseCallback()
			{
				@Override
				public void OnResponse(JalbelorCallbackParam response)
				{
					final JsonParser parser = new JsonParser();
					String errorString = "";
					JsonObject respObj = null;
					Response<JsonObject> succeeded = new Response<JsonObject>();

					if (response.exception == null) {
						respObj = parser.parse(response.response).getAsJsonObject();
						
						succeeded.setResult(respObj);
						callback.OnResponse(succeeded);
						
					} else {
						try {
							// Worked example: response "404" with exception message "timeout"
							// gives "Pulse failed = 404: timeout". A non-numeric response such as
							// "Bad Gateway" makes parseInt throw, and the text then uses the
							// NumberFormatException's message instead. In both cases the result is
							// null and the callback runs once.
							int customErrorCode = Integer.parseInt(response.response);
							String descErrorString = response.exception.getMessage();
							errorString = "Pulse failed = " + customErrorCode + ": " + descErrorString;
							succeeded.setResult(null);
							succeeded.setErrorMessage(errorString);
							
							callback.OnResponse(succeeded);
							
						} catch (NumberFormatException e) {
							errorString = "Pulse failed: " + e.getMessage();
							succeeded.setResult(null);
							succeeded.setErrorMessage(errorString);
							callback.OnResponse(succeeded);
						}
					}

					return;
				}
			};

			// IMMEDIATE priority applies only on the Volley path. The fallback task gets the same
			// method, encoded URL, body and wrapped callback.
			if (Utils.isAndroidLOrGreater()) {
				/* VOLLEY */
				JalbelorBase.getRequestQueue().add(
						new VolleyRequest().Post(Request.Priority.IMMEDIATE, encodedString, postObj, call));
				
			} else {
				/* HTTPASYNC */
				new HttpAsyncTask(HttpAsyncTask.Method.POST, encodedString, postObj, call);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		return;
	}

	/**
	 * Posts a pulse request for a geofence to the Jalbelor server. Only the geofence ID is sent,
	 * along with the region state.
	 * 
	 * @param geofenceId
	 *            the id of the geofence we are pulsing
	 * @param state
	 *            the region state the geofence notifies us of
	 **/
	public static void pulseGeofence(final long geofenceId, final RegionState state,
			final Callbacks.OnCallback<Response<JsonObject>> callback)
	{
		// This uses the same endpoint as pulseBeacon, but the body carries only a geofence key and
		// regionState instead of beacon fields.
		final String pulseString = FMSdkPrefs.getApiUrl() + "pulse";
		try {
			String encodedString = HttpUtils.URLEncodeString(pulseString);

			JsonObject postObj = new JsonObject();
			postObj.addProperty("geofence", geofenceId);
			// state must be non-null, since its toString is called.
			postObj.addProperty("regionState", state.toString());

			final Callbacks.OnResponseCallback call = new Callbacks.OnResponseCallback()
			{
				@Override
				public void OnResponse(JalbelorCallbackParam response)
				{
					final JsonParser parser = new JsonParser();
					String errorString = "";
					Response<JsonObject> succeeded = new Response<JsonObject>();
					// The success and error handling mirror pulseBeacon's wrapper, including the
					// "Pulse failed" message forms.
					if (response.exception == null) {
						JsonObject respObj = parser.parse(response.response).getAsJsonObject();
						succeeded.setResult(respObj);
						callback.OnResponse(succeeded);
						
					} else {
						try {
							int customErrorCode = Integer.parseInt(response.response);
							String descErrorString = response.exception.getMessage();
							errorString = "Pulse failed = " + customErrorCode + ": " + descErrorString;
							succeeded.setResult(null);
							succeeded.setErrorMessage(errorString);
							
							callback.OnResponse(succeeded);
							
						} catch (NumberFormatException e) {
							errorString = "Pulse failed: " + e.getMessage();
							succeeded.setResult(null);
							succeeded.setErrorMessage(errorString);
							
							callback.OnResponse(succeeded);
						}
					}

					return;
				}
			};

			if (Utils.isAndroidLOrGreater()) {
				/* VOLLEY */
				JalbelorBase.getRequestQueue().add(
					new VolleyRequest().Post(Request.Priority.IMMEDIATE, encodedString, postObj, call));
			} else {
				/* HTTPASYNC */
				new HttpAsyncTask(HttpAsyncTask.Method.POST, encodedString, postObj, call);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/***************************************************************
	 * 
	 * BEACON REQUESTS
	 * 
	 **************************************************************/

	/**
	 * Gets the beacon information matching the given conditions. The server responds with an array
	 * of matching beacons; the one at index 0 is handed to the callback.
	 **/
	static void getBeaconObjectForBeaconWithConditions(JsonObject postObj, final Callbacks.OnCallback<Response<JsonObject>> callback)
	{
		// Worked example: conditions {"site":"s1"} give
		// "<apiUrl>beacons?conditions={"site":"s1"}", with "&jedi=true" appended for admin apps.
		// The whole string, JSON text included, is then passed to URLEncodeString.
		String requrl = FMSdkPrefs.getApiUrl() + String.format("beacons?conditions=%s", postObj.toString());
		if (JalbelorBase.isAdminApp())
			requrl += "&jedi=true";
			
		try
		{
			String encodedString = HttpUtils.URLEncodeString(requrl);
			final Callbacks.OnResponseCallback call = new Callbacks.OnResponseCallback() {
				@Override
				public void OnResponse(JalbelorCallbackParam response) {
					final JsonParser parser = new JsonParser();
					Response<JsonObject> succeeded = new Response<JsonObject>();
					if (response.exception == null) 
					{
						// The body must be a JSON array. On this path the callback runs exactly
						// once, with either the first element, or a null result plus an error
						// message when the array is empty.
						JsonArray jsonArray = parser.parse(response.response).getAsJsonArray();
						if (jsonArray.size() > 0)
						{
							// Always take the first returned beacon.
							JsonObject beacon = jsonArray.get(0).getAsJsonObject();
							succeeded.setResult(beacon);
							
						} else {
							succeeded.setResult(null);
							succeeded.setErrorMessage("Error: server returned an empty array for the requested beacon object.");
						}
						
						callback.OnResponse(succeeded);
						
					} else {
						// The error text is built from the numeric code and the exception message,
						// or from the parse failure's message. A single callback call after the
						// try covers both branches.
						try {
							int customErrorCode = Integer.parseInt(response.response);
							String descErrorString = response.exception.getMessage();
							String errorString = "Login Failed with status code = " + customErrorCode + ": " + descErrorString;
							succeeded.setResult(null);
							succeeded.setErrorMessage(errorString);
							
						} catch (NumberFormatException e) {
							String errorString = "Login Failed for reason: " + e.getMessage();
							succeeded.setResult(null);
							succeeded.setErrorMessage(errorString);
						}

						callback.OnResponse(succeeded);
						return;
					}
				}
			};

			// LOW priority applies only to the Volley GET. The fallback uses the two-argument
			// HttpAsyncTask constructor, which takes only the URL and callback, the form used for
			// all reads here.
			if (Utils.isAndroidLOrGreater()) {
				/* VOLLEY */
				JalbelorBase.getRequestQueue().add(
					new VolleyRequest().Get(Request.Priority.LOW, encodedString, null, call));
			} else {
				/* HTTPASYNC */
				new HttpAsyncTask(encodedString, call);
			}
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (URISyntaxException e)
		{
			e.printStackTrace();
		}
	}

	/***************************************************************
	 * 
	 * EXPERIENCE REQUESTS
	 * 
	 **************************************************************/

	/**
	 * Gets the attributes of the experience whose ID is stored under "experience" in the given object.
	 **/
	static void getExpAttributes(JsonElement obj, final Callbacks.OnCallback<Response<JsonObject>> callback)
	{
		// obj must be a JSON object holding an "experience" member. Otherwise getAsJsonObject
		// throws, or get returns null and getAsString throws, before any request is built.
		String eId = obj.getAsJsonObject().get("experience").getAsString();
		// For example, experience "abc" gives "<apiUrl>experiences/abc".
		String requrl = FMSdkPrefs.getApiUrl() + "experiences/" + eId;

		try {
			String encodedString = HttpUtils.URLEncodeString(requrl);
			final Callbacks.OnResponseCallback call = new Callbacks.OnResponseCallback() {
				@Override
				public void OnResponse(JalbelorCallbackParam response) {
					final JsonParser parser = new JsonParser();
					String errorString = "";
					Response<JsonObject> succeeded = new Response<JsonObject>();
					// The early return means the error handling below runs only when an exception
					// was reported.
					if (response.exception == null) {
						JsonObject obj = parser.parse(response.response).getAsJsonObject();
						succeeded.setResult(obj);
						callback.OnResponse(succeeded);
						return;
					}

					try {
						int customErrorCode = Integer.parseInt(response.response);
						String descErrorString = response.exception.getMessage();
						errorString = "Login Failed with status code = " + customErrorCode + ": " + descErrorString;
						succeeded.setResult(null);
						succeeded.setErrorMessage(errorString);
						
					} catch (NumberFormatException e) {
						errorString = "Login Failed for reason: " + e.getMessage();
						succeeded.setResult(null);
						succeeded.setErrorMessage(errorString);
					}

					callback.OnResponse(succeeded);
				}
			};

			if (Utils.isAndroidLOrGreater()) {
				/* VOLLEY */
				JalbelorBase.getRequestQueue().add(
					new VolleyRequest().Get(Request.Priority.HIGH, encodedString, null, call));
			} else {
				/* HTTPASYNC */
				new HttpAsyncTask(encodedString, call);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/***************************************************************
	 * 
	 * SITE/TIMING REQUESTS
	 * 
	 **************************************************************/

	/**
	 * Gets the beacons belonging to the site with the given id. The server responds with an array;
	 * the object at index 0 is handed to the callback.
	 **/
	static void getBeaconsForSiteWithSiteId(String siteId, final Callbacks.OnCallback<Response<JsonObject>> callback)
	{
		// siteId is appended as given and the whole URL is then encoded. For example, "s1" gives
		// "<apiUrl>beacons?conditions[site]=s1".
		String requrl = FMSdkPrefs.getApiUrl() + "beacons?conditions[site]=" + siteId;

		try {
			String encodedString = HttpUtils.URLEncodeString(requrl);
			final Callbacks.OnResponseCallback call = new Callbacks.OnResponseCallback() {
				@Override
				public void OnResponse(JalbelorCallbackParam response) {
					final JsonParser parser = new JsonParser();
					String errorString = "";
					Response<JsonObject> succeeded = new Response<JsonObject>();
					// The callback type holds a single JsonObject, so all array elements after the
					// first are dropped. An empty array yields a null result with an error
					// message.
					if (response.exception == null) {
						JsonObject obj = null;
						JsonArray jsonArray = parser.parse(response.response).getAsJsonArray();
						if (jsonArray.size() > 0)
						{
							// Always take the first returned object.
							obj = jsonArray.get(0).getAsJsonObject();
							succeeded.setResult(obj);
							callback.OnResponse(succeeded);
			
						} else {
							succeeded.setResult(null);
							succeeded.setErrorMessage("Error: server returned an empty array for the requested beacon object.");
							callback.OnResponse(succeeded);
						}
						return;
					}

					// The error path follows the same code-or-parse-failure pattern, with the
					// callback invoked inside each branch, so it still runs exactly once.
					try {
						int customErrorCode = Integer.parseInt(response.response);
						String descErrorString = response.exception.getMessage();
						errorString = "Login Failed with status code = " + customErrorCode + ": " + descErrorString;
						succeeded.setResult(null);
						succeeded.setErrorMessage(errorString);
						
						callback.OnResponse(succeeded);
						
					} catch (NumberFormatException e) {
						errorString = "Login Failed for reason: " + e.getMessage();
						succeeded.setResult(null);
						succeeded.setErrorMessage(errorString);
						
						callback.OnResponse(succeeded);
					}
				}
			};

			if (Utils.isAndroidLOrGreater()) {
				/* VOLLEY */
				JalbelorBase.getRequestQueue().add(
					new VolleyRequest().Get(Request.Priority.HIGH, encodedString, null, call));
			} else {
				/* HTTPASYNC */
				new HttpAsyncTask(encodedString, call);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/***************************************************************
	 * 
	 * DYNAMIC DATA REQUESTS
	 * 
	 **************************************************************/

	/**
	 * Posts the experience object to the server as a dynamic payload, along with the username and
	 * device id when they are given.
	 **/
	static void sendDynamicExperienceToServerForUser(JsonObject experienceObject, String username, String device_id)
	{
		// The callback is null, so the outcome is never reported. An encoding failure only prints
		// a stack trace and nothing is sent.
		final String requrl = FMSdkPrefs.getApiUrl() + "dynamic/payload/";

		try {
			final String encodedString = HttpUtils.URLEncodeString(requrl);

			JsonObject postObj = new JsonObject();
			// A null or empty username or device_id is left out of the body instead of being sent
			// as empty.
			if(username != null && username.length() > 0)
				postObj.addProperty("username", username);
			if(device_id != null && device_id.length() > 0)
				postObj.addProperty("device_id", device_id);
			// The experience object is nested under "value". A null experienceObject is stored by
			// Gson as a JSON null.
			postObj.add("value", experienceObject);

			if (Utils.isAndroidLOrGreater()) {
				/* VOLLEY */
				JalbelorBase.getRequestQueue().add(
					new VolleyRequest().Post(Request.Priority.HIGH, encodedString, postObj, null));
			} else {
				/* HTTPASYNC */
				new HttpAsyncTask(HttpAsyncTask.Method.POST, encodedString, postObj, null);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/***************************************************************
	 * 
	 * EVENT RESPONSE REQUESTS
	 * 
	 **************************************************************/
	/**
	 * Sends the given experience ID to the corresponding event ID.
	 */
	static void sendEventResponseWithId(String eventId, String experienceId, boolean converted, FMConvertedAction action,
			FMConvertedValueType valueType, String convertedValue, String customAction, String customType)
	{
		try
		{
			// action must be non-null. Its toString would otherwise throw a NullPointerException,
			// which the catch clauses below do not handle, so it would reach the caller.
			JsonObject postObj = new JsonObject();
			postObj.addProperty("event", eventId);
			postObj.addProperty("payload", experienceId);
			postObj.addProperty("converted", converted);
			postObj.addProperty("convertedType", action.toString());
			
			if(valueType != null)
				postObj.addProperty("convertedValueType", valueType.toString());

			// convertedValue is always included, as a JSON null when null, while the value type
			// and the two custom names are omitted when absent.
			postObj.addProperty("convertedValue", convertedValue);
			
			if(customAction != null && customAction.length() > 0)
				postObj.addProperty("convertedTypeCustomName", customAction);
			if(customType != null && customType.length() > 0)
				postObj.addProperty("convertedValueCustomName", customType);

			// The URL is built after the body, so an encoding failure skips only the send. No
			// callback is given on either path.
			final String requrl = FMSdkPrefs.getApiUrl() + "eventresponseresults/";
			String encodedString = HttpUtils.URLEncodeString(requrl);

			if (Utils.isAndroidLOrGreater()) {
				/* VOLLEY */
				JalbelorBase.getRequestQueue().add(
					new VolleyRequest().Post(Request.Priority.HIGH, encodedString, postObj, null));
			} else {
				/* HTTPASYNC */
				new HttpAsyncTask(HttpAsyncTask.Method.POST, encodedString, postObj, null);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	static void deleteCommand(String _id, final Callbacks.OnResponseCallback callback)
	{
		try
		{
			// _id is formatted into the path, so "42" gives "<apiUrl>commands/42" before encoding.
			String requrl = FMSdkPrefs.getApiUrl() + String.format("commands/%s", _id);
			String encodedString = HttpUtils.URLEncodeString(requrl);

			// The callback receives the raw JalbelorCallbackParam, and nothing is parsed here.
			if (Utils.isAndroidLOrGreater()) {
				/* VOLLEY */
				JalbelorBase.getRequestQueue().add(
					new VolleyRequest().Delete(Request.Priority.HIGH, encodedString, null, callback));
			} else {
				/* HTTPASYNC */
				new HttpAsyncTask(HttpAsyncTask.Method.DELETE, encodedString, null, callback);
			}
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (URISyntaxException e)
		{
			e.printStackTrace();
		}
	}


	/***************************************************************
	 * 
	 *  VALIDATE REQUESTS
	 * 
	 **************************************************************/

	public static void validateBeacons(JsonObject params, final Callbacks.OnCallback<Response<JsonArray>> callback)
	{
		// This URL does not go through URLEncodeString, so no checked exceptions need catching
		// here, unlike the other request methods.
		final String url = FMSdkPrefs.getApiUrl() + "validate/beacons";

		Callbacks.OnResponseCallback call = new Callbacks.OnResponseCallback()
		{
			@Override
			public void OnResponse(JalbelorCallbackParam response)
			{
				final JsonParser parser = new JsonParser();
				Response<JsonArray> beaconsResponse = new Response<JsonArray>();
				
				String errorString = "";
				// On success the callback always receives a non-null array, which may be empty.
				if (response.exception == null) {
					JsonArray respObj;
					// an unparsable response is treated as an empty array
					try {
						respObj = parser.parse(response.response).getAsJsonArray();
					} catch (Exception ex) {
						respObj = new JsonArray();
					}
					beaconsResponse.setResult(respObj);
					callback.OnResponse(beaconsResponse);
					
				} else {
					// The error text follows the same code-or-parse-failure pattern, prefixed with
					// "validate failed".
					try {
						int customErrorCode = Integer.parseInt(response.response);
						String descErrorString = response.exception.getMessage();
						errorString = "validate failed = " + customErrorCode + ": " + descErrorString;
						beaconsResponse.setResult(null);
						beaconsResponse.setErrorMessage(errorString);
						
						callback.OnResponse(beaconsResponse);
						
					} catch (NumberFormatException e) {
						errorString = "validate failed: " + e.getMessage();
						beaconsResponse.setResult(null);
						beaconsResponse.setErrorMessage(errorString);
						callback.OnResponse(beaconsResponse);
					}
				}

			}
		};

		// params is posted unchanged as the body, at IMMEDIATE priority on the Volley path.
		if (Utils.isAndroidLOrGreater()) {
			/* VOLLEY */
			JalbelorBase.getRequestQueue().add(new VolleyRequest().Post(Request.Priority.IMMEDIATE, url, params, call));

		} else {
			/* HTTPASYNC */
			new HttpAsyncTask(HttpAsyncTask.Method.POST, url, params, call);
		}

		return;
	}

}
