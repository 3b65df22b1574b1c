/*
 * Builds JSON request bodies for an SDK backend and sends them asynchronously. The calls cover
 * login, beacon, location-change, geofence and NFC pulses, region loading, validation, device
 * updates, event results, dynamic payloads and push tokens. Most entry points fill a JsonObject,
 * often with shared helpers that add device, setting and location fields, then pass it to
 * makePostRequest, makePutRequest or makeAuthRequest. Each of these ends in makeHttpCall. Results
 * come back through processOkhttpResponse for 2xx replies or processError otherwise, and per-call
 * adapters such as processPulseResponse and processRegionsResponse turn the raw callback parameter
 * into parsed JSON or an error message. A 401 reply triggers reInit, which the static
 * reinitializing flag guards so that only one token refresh is pending at a time.
 */
package com.jalbelor.footmarkssdkm2.server;

import android.location.Location;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Base64;

import com.jalbelor.footmarkssdkm2.Callbacks.OnCallback;
import com.jalbelor.footmarkssdkm2.Callbacks.OnResponseCallback;
import com.jalbelor.footmarkssdkm2.Constants;
import com.jalbelor.footmarkssdkm2.JalbelorAPI;
import com.jalbelor.footmarkssdkm2.JalbelorBase;
import com.jalbelor.footmarkssdkm2.JalbelorCallbackParam;
import com.jalbelor.footmarkssdkm2.JalbelorSdkError;
import com.jalbelor.footmarkssdkm2.GeofenceRegistry;
import com.jalbelor.footmarkssdkm2.PulseEvents.PulseType;
import com.jalbelor.footmarkssdkm2.beacon.JalbelorBeaconImpl;
import com.jalbelor.footmarkssdkm2.experiences.Experience.ConvertedAction;
import com.jalbelor.footmarkssdkm2.experiences.Experience.ConvertedValueType;
import com.jalbelor.footmarkssdkm2.location.GeofenceManager;
import com.jalbelor.footmarkssdkm2.location.LocationProvider;
import com.jalbelor.footmarkssdkm2.util.DeviceInfo2;
import com.jalbelor.footmarkssdkm2.util.ErrorReporter;
import com.jalbelor.footmarkssdkm2.util.ErrorReporter.ErrorLevel;
import com.jalbelor.footmarkssdkm2.util.JalbelorSdkPrefs;
import com.jalbelor.footmarkssdkm2.util.Log;
import com.jalbelor.footmarkssdkm2.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Static helpers for every call to the Jalbelor server. Apart from the auth call, requests carry
 * the stored bearer token, and all calls run asynchronously on the shared OkHttp client.
 */
@Keep
public class ServerCommunicator
{
	/**
	 * Log tag
	 */
	private static final String LOG_TAG = "ServerCommunicator";
	/**
	 * Header names and values used when building requests. The Basic prefix and the form content
	 * type are used only by makeAuthRequest, and the Bearer prefix by every request built through
	 * createAuthorizedRequestBuilder.
	 */
	private static final String REQUEST_HEADER_VALUE_AUTH_PREFIX = "Basic ";
	private static final String REQUEST_HEADER_VALUE_CONTENT_TYPE_AUTH = "application/x-www-form-urlencoded; charset=UTF-8";
	private static final String REQUEST_HEADER_AUTHORIZATION = "Authorization";
	private static final String REQUEST_HEADER_CONTENT_TYPE = "Content-Type";
	private static final String REQUEST_HEADER_VALUE_CONTENT_TYPE_POST = "application/json";
	private static final String REQUEST_HEARDER_VALUE_BEARER_PREFIX = "Bearer ";
	
	/**
	 * A single client serves every call, so connections and its dispatcher are reused. The connect
	 * and read timeouts come from Constants and are read as seconds.
	 */
	private static OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(Constants.HTTP_CONNECTION_TIMEOUT, TimeUnit.SECONDS).readTimeout(Constants.HTTP_READ_TIMEOUT, TimeUnit.SECONDS).build();
	
	private static final String REQUEST_HEADER_AUTH = "Authorization";
	/**
	 * True while a token refresh started by reInit is pending. It is set just before
	 * JalbelorBase.reInit and cleared by either InitCallback branch or by a throw, so further 401
	 * replies in that window do not start a second refresh.
	 */
	private static boolean reinitializing = false;
	
	/**
	 * Authenticates with the Jalbelor server using the client credentials (client id, client secret).
	 * @param clientId
	 * @param clientSecret
	 * @param deviceId
	 * @param jalbelorUserId may be null
	 * @param androidAdId may be null
	 * @param iOSAdId may be null
	 * @param callback 
	 */
	public static void loginToJalbelorServer(final String clientId, final String clientSecret, final String deviceId,
			@Nullable final String jalbelorUserId, @Nullable final String androidAdId, 
			@Nullable final String iOSAdId, final OnResponseCallback callback)
	{
		try
		{
			// Body for the auth call. device_id is always present, the optional ids appear only
			// when non-null, and grant_type is fixed.
			final JsonObject params = new JsonObject();
			params.addProperty("device_id", deviceId);
			
			// The three optional ids go under different keys: jalbelorUserId as advertisingId,
			// androidAdId as deviceId and iOSAdId as username. Null values are left out entirely
			// rather than sent as JSON null.
			if (!(jalbelorUserId == null))
			{
				params.addProperty("advertisingId", jalbelorUserId);
			}
			if (!(androidAdId == null))
			{
				params.addProperty("deviceId", androidAdId);
			}
			if (!(iOSAdId == null))
			{
				params.addProperty("username", iOSAdId);
			}
			params.addProperty("grant_type", "app_credentials");
			
			// The settings and location helpers catch and report their own failures, so a missing
			// location or a failed setting check still lets the login request go out.
			addDeviceParameters(params);
			addSettingValues(params);
			addLocationProperties(params);
			makeAuthRequest(clientId, clientSecret, params, callback);
		}
		catch (Exception ex)
		{
			// Only exceptions thrown while building the body or the request land here. They are
			// reported and callback is never invoked, so a caller waiting on it gets no answer.
			ErrorReporter.getInstance().report(ex);
		}
	}

	private static void addDeviceParameters(JsonObject params)
	{
		// Device description sent with login and with every pulse type. getRegions builds a
		// shorter version of the same fields inline.
		final DeviceInfo2 i = DeviceInfo2.forDevice(JalbelorBase.getDeviceId());
		params.addProperty("os", "android");
		params.addProperty("osVersion", i.osVersion);
		params.addProperty("sdkVersion", i.sdkVersion);
		params.addProperty("manufacturer", i.manufacturer);
		params.addProperty("deviceModel", i.deviceModel);
		params.addProperty("display", i.display);
	}

	private static void addSettingValues(JsonObject params)
	{
		try
		{
			// The three flags are added one at a time. If a later check throws, the earlier keys
			// stay in params and the request is still sent without the remaining ones.
			params.addProperty("bluetoothOn", Utils.isBluetoothEnabled(JalbelorBase.getApplicationContext()));
			params.addProperty("locationSvcOn", LocationProvider.isLocationServiceEnabled());
			params.addProperty("notificationOn", Utils.areNotificationsAllowed());
		}
		catch (Exception ex)
		{
			ErrorReporter.getInstance().report(ex);
		}
	}

	private static void addLocationProperties(JsonObject params)
	{
		try
		{
			final LocationProvider provider = LocationProvider.getInstance();
			// With no provider the body simply lacks coordinates; the warning is logged and the
			// caller's request continues.
			if (provider == null)
			{
				Log.w(LOG_TAG, "Location services not available in addLocationProperties");
				return;
			}
			addLatLongToParams(params, provider.getLocation());
		}
		catch (Exception ex)
		{
			ErrorReporter.getInstance().report(ex);
		}
	}

	/**
	 * Adds lat, lng, horizontalAccuracy (Location.getAccuracy, in metres) and gpsTimestamp
	 * (Location.getTime, milliseconds since the epoch) as a group. A null location adds none of
	 * them.
	 */
	private static void addLatLongToParams(JsonObject params, Location location)
	{
		if (location != null)
		{
			Log.d("Location", "Sending location to the server");
			params.addProperty("lat", location.getLatitude());
			params.addProperty("lng", location.getLongitude());
			params.addProperty("horizontalAccuracy", location.getAccuracy());
			params.addProperty("gpsTimestamp", location.getTime());
		}
		else
			Log.d("location", "no location available, not sending to the server");
	}

	/**
	 * Update the user device.
	 * @param deviceInfo
	 */
	public static void updateUserDevice(@NonNull final DeviceInfo2 deviceInfo)
	{
		try
		{
			// The time-to-live is set on the object before it is serialized below, so the
			// resulting JSON reflects it.
			deviceInfo.setTimeToLive(Constants.UPDATE_USERDEVICES_TIMEOUT_MS);
			final Gson g = new Gson();
			final String url = String.format("%s%s%s", JalbelorSdkPrefs.getInstance().getApiUrl(), "userdevices/", "000000000000000000000000");

			// Serializing to a string and parsing it back turns the object's fields into the
			// JsonObject that makePutRequest expects.
			final JsonObject j = g.fromJson(g.toJson(deviceInfo), JsonObject.class);
			Log.i(LOG_TAG, "Update called for device %1$s", deviceInfo.toString());
			// Nothing is returned to the caller. With a null callback, processOkhttpResponse never
			// reads the body, and processError only logs, apart from still calling reInit on a
			// 401.
			makePutRequest(url, j, null);
		}
		catch (final Exception ex)
		{
			ErrorReporter.getInstance().report(ex);
		}
	}
	
	/**
	 * Pulse a beacon to the Jalbelor server.
	 * @param beacon
	 * @param regionState
	 * @param callback
	 */
	static void pulseBeacon(@NonNull final JalbelorBeaconImpl beacon, @NonNull JalbelorPulseService.PulseType regionState,
			@NonNull final OnCallback<Response<JsonObject>> callback)
	{
		try
		{
			// May be null if URL encoding failed; the value is passed to makePostRequest
			// unchanged.
			final String requestUrl = getPulseUrl();

			final PulseType type = PulseType.beacon;
			final JsonObject params = new JsonObject();
			params.addProperty("type", type.toString());
			params.addProperty("beaconId", beacon.getId());

			// A zero interval, broadcast power or firmware version means the key is omitted. Color
			// is skipped when null or empty, and proximityUUID when there is no service id.
			if (beacon.getAdvertisementInterval() != 0)
				params.addProperty("advertisementinterval", beacon.getAdvertisementInterval());
			
			// Battery level is reported multiplied by 10
			params.addProperty("battery", beacon.getBatteryLevel() * 10);
			if (beacon.getColor() != null && beacon.getColor().length() > 0)
			{
				params.addProperty("color", beacon.getColor());
			}
			if (beacon.getServiceId() != null)
				params.addProperty("proximityUUID", beacon.getServiceId().toString());
			if (beacon.getBroadcastPower() != 0)
				params.addProperty("txPower", beacon.txPower());
			if (beacon.getFirmwareVersion() != 0)
				params.addProperty("firmwareVersion", beacon.getFirmwareVersion());
			
			// Add the device location
			addLocationProperties(params);
			addDeviceParameters(params);
			// Only the first pulse for a given beacon object marks it as entered and records the
			// entry time; later pulses keep the original timestamp.
			if (!(beacon.getHasCalledEnter())) {
				beacon.setHasCalledEnter(true);
				beacon.setTimeEntered(System.currentTimeMillis());
			}
			// regionState comes from the caller's JalbelorPulseService.PulseType, which is
			// separate from the PulseType.beacon value sent as type.
			params.addProperty("regionState", regionState.toString());
			// cmdsupport is sent as true here and in location-change pulses; geofence and NFC
			// pulses do not include it.
			params.addProperty("cmdsupport", true);
			params.addProperty("rssi", beacon.getRssi());
			
			// Adapter that turns the raw result into a Response<JsonObject>. The beacon is passed
			// along so that a failure report can include it.
			final OnResponseCallback responseCallback = new OnResponseCallback()
			{
				@Override
				public void OnResponse(@NonNull JalbelorCallbackParam param)
				{
					processPulseResponse(param, callback, type, beacon);
				}
			};
			makePostRequest(requestUrl, params, responseCallback);

		}
		catch (Exception ex)
		{
			ErrorReporter.getInstance().report(ex);
		}
	}
	
	/**
	 * Returns null when HttpUtils rejects the URL, after encodeUrl has reported the failure.
	 */
	@Nullable
	private static String getPulseUrl()
	{
		return encodeUrl(JalbelorSdkPrefs.getInstance().getApiUrl() + "pulse");
	}
	
	/**
	 * Same pattern as getPulseUrl, for the push-registration endpoint used by sendFCMToken.
	 */
	private static String getFcmTokenUrl()
	{
		return encodeUrl(JalbelorSdkPrefs.getInstance().getApiUrl() + "pushregistrations");
	}
	/**
	 * Converts a JalbelorCallbackParam into a Response for pulse callers. Without an exception,
	 * the response text must be a JSON object. With an exception, the text is tried as an integer
	 * status code to build the error message.
	 */
	private static void processPulseResponse(@NonNull JalbelorCallbackParam callbackParam,
			@Nullable final OnCallback<Response<JsonObject>> callback, @NonNull PulseType type,
			@Nullable JalbelorBeaconImpl beacon) 
	{
		try
		{

			final Response<JsonObject> response = new Response<JsonObject>();
			if (callbackParam.exception == null)
			{
				final JsonParser p = new JsonParser();

				// For text that is not a JSON object, parse or getAsJsonObject throws. The outer
				// catch reports it and callback is not called.
				response.setResult(p.parse(callbackParam.response).getAsJsonObject());
				if (callback != null)
				{
					callback.OnResponse(response);
				}
			}
			else
			{
				try
				{
					// Example: response text "503" with exception message "x" produces "Pulse
					// failed = 503: x". Non-numeric text goes to the NumberFormatException branch
					// instead.
					final int responseCode = Integer.parseInt(callbackParam.response);

					final String message = "Pulse failed = " + responseCode + ": " + callbackParam.exception.getMessage();
					response.setResult(null);
					response.setErrorMessage(message);
					if (callback != null)
					{
						callback.OnResponse(response);
					}
				}
				catch (NumberFormatException ex)
				{
					// A non-numeric code is reported at INFO level, naming the beacon when one was
					// passed; only pulseBeacon passes one.
					if (beacon != null)
					{
						ErrorReporter.getInstance(ErrorLevel.INFO).report(ex, type.toString() + " call has failed for beacon %s", beacon);
					}
					else
					{
						ErrorReporter.getInstance(ErrorLevel.INFO).report(ex, type.toString() + " call has failed");
					}
					// This message describes the number-parse failure, not the original request
					// error. The callback still receives a null result carrying it.
					final String message = "Pulse failed: " + ex.getMessage();
					response.setResult(null);
					response.setErrorMessage(message);
					if (callback != null)
					{
						callback.OnResponse(response);
					}
				}
			}
		}
		catch (final Exception ex)
		{
			ErrorReporter.getInstance().report(ex);
		}
	}
	
	/**
	 * Builds a PUT with the bearer header and JSON body and queues it through makeHttpCall. It
	 * returns before the server answers.
	 */
	private static void makePutRequest(final String requestUrl, final JsonObject jsonObjectBody, final OnResponseCallback callback)
	{
		verifyRequest();
		Request request;

		Log.v(LOG_TAG, "Making put request to url:%1$s for params:%2$s", requestUrl, jsonObjectBody);
		request = createAuthorizedRequestBuilder(requestUrl).put(makeRequestBody(jsonObjectBody)).build();
		makeHttpCall(requestUrl, jsonObjectBody, callback, request);
	}
	
	/**
	 * POST counterpart of makePutRequest, used by every bearer-authorized POST in this class;
	 * callback may be null.
	 */
	private static void makePostRequest(final String requestUrl, final JsonObject jsonObjectBody, final OnResponseCallback callback)
	{
		verifyRequest();
		final Request request;
		
		Log.v(LOG_TAG, "Making post request to url:%1$s for params:%2$s", requestUrl, jsonObjectBody);
		request = createAuthorizedRequestBuilder(requestUrl).post(makeRequestBody(jsonObjectBody)).build();
		makeHttpCall(requestUrl, jsonObjectBody, callback, request);
	}

	/**
	 * Uses HTTP Basic credentials and never reads the stored bearer token. Example: clientId "id"
	 * and clientSecret "sec" join to "id:sec", which encodes to "aWQ6c2Vj" and is sent as "Basic
	 * aWQ6c2Vj".
	 */
	public static void makeAuthRequest(@NonNull String clientId, @NonNull String clientSecret, JsonObject paramJson, final OnResponseCallback  callback)
	{
		String credential = clientId + ":" + clientSecret;
		Log.i(LOG_TAG, "Performing Auth request");
		final String requestUrl = JalbelorSdkPrefs.getInstance().getAuthUrl();
		// NO_WRAP keeps the encoded value on one line. Android's default Base64 flags add line
		// breaks, and a newline is not allowed inside a header value.
		final String authString = Base64.encodeToString(credential.getBytes(), Base64.NO_WRAP);
		Request request = new Request.Builder().url(requestUrl).addHeader(REQUEST_HEADER_AUTHORIZATION, REQUEST_HEADER_VALUE_AUTH_PREFIX + authString).addHeader(REQUEST_HEADER_CONTENT_TYPE, REQUEST_HEADER_VALUE_CONTENT_TYPE_AUTH).post(makeRequestBody(paramJson)).build();
		makeHttpCall(requestUrl, paramJson, callback, request);
	}

	/**
	 * Queues the request on the shared client and returns at once. Network failures reach
	 * processError with code 0, and any HTTP reply, successful or not, goes to
	 * processOkhttpResponse. The url and body are kept only for logging.
	 */
	private static void makeHttpCall(final String requestUrl, final JsonObject jsonObjectBody, final OnResponseCallback callback, Request request)
	{
		try
		{
			okHttpClient.newCall(request).enqueue(new Callback()
			{
				@Override
				public void onFailure(Call call, IOException e)
				{
					processError(callback, e, 0, null);
					Log.v(LOG_TAG, "Post failure url:%1$s for params:%2$s", requestUrl, jsonObjectBody);
				}

				@Override
				public void onResponse(Call call, okhttp3.Response response) throws IOException
				{
					Log.v(LOG_TAG, "Getting post response url:%1$s for params:%2$s", requestUrl, jsonObjectBody);
					processOkhttpResponse(response, callback);
				}
			});
		}
		catch (Exception e)
		{
			// Catches exceptions thrown synchronously while queuing, so the callback still
			// receives an error through processError.
			processError(callback, e, 0, null);
		}
	}

	/**
	 * The token is read from preferences on every request, so a token stored after reInit is used
	 * by the next call. header() replaces any existing Authorization value rather than adding a
	 * second one.
	 */
	private static Request.Builder createAuthorizedRequestBuilder(String requestUrl)
	{
		String authToken = JalbelorSdkPrefs.getInstance().getAuthToken();
		return new Request.Builder().url(requestUrl).header(REQUEST_HEADER_AUTHORIZATION,REQUEST_HEARDER_VALUE_BEARER_PREFIX + authToken);
	}

	@NonNull
	private static RequestBody makeRequestBody(final JsonObject jsonObjectBody)
	{
		// Serializes the JsonObject with toString and labels it as UTF-8 JSON. Every request built
		// in this class, the auth call included, uses this body.
		return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObjectBody.toString());
	}

	@Nullable
	private static String encodeUrl(String url)
	{
		try
		{
			// Each checked exception from HttpUtils is reported once, and the method then falls
			// through to return null.
			url = HttpUtils.URLEncodeString(url);
			return url;
		}
		catch (final MalformedURLException ex)
		{
			ErrorReporter.getInstance().report(ex, "Pulse url encoding has failed");
		}
		catch (final URISyntaxException ex)
		{
			ErrorReporter.getInstance().report(ex, "Pulse url syntax exception");
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public static void pulseSignificantLocationChange(double distanceMovedMeters, Location loc, @Nullable final OnCallback<Response<JsonObject>> cb)
	{
		try
		{
			// The coordinates come from the loc argument rather than LocationProvider, so a null
			// loc produces a body without them.
			final PulseType type = PulseType.locChange;
			final String requestUrl = getPulseUrl();
			final JsonObject params = new JsonObject();

			params.addProperty("type", type.toString());
			params.addProperty("distanceMoved", distanceMovedMeters);

			addLatLongToParams(params, loc);

			addDeviceParameters(params);
			addSettingValues(params);
			params.addProperty("cmdsupport", true);
			// cb may be null here; processPulseResponse checks for null before calling it.
			final OnResponseCallback responseCallback = new OnResponseCallback()
			{
				@Override
				public void OnResponse(@NonNull JalbelorCallbackParam param)
				{
					processPulseResponse(param, cb, type, null);
				}
			};
			Log.i("Location", "Pulsing Significant location change, distance %f", distanceMovedMeters);
			makePostRequest(requestUrl, params, responseCallback);
		}
		catch (final Exception ex)
		{
			ErrorReporter.getInstance().report(ex);
		}
	}

	@SuppressWarnings("unchecked")
	public static void pulseGeofence(String geofenceId, @NonNull JalbelorBeaconImpl.RegionState state, @NonNull OnCallback<Response<JsonObject>> cb)
	{
		try
		{
			// Geofence pulses send the id and region state, then location, device and setting
			// fields. They carry no cmdsupport or rssi.
			final String requestUrl = getPulseUrl();

			final PulseType type = PulseType.geofence;
			final JsonObject params = new JsonObject();
			params.addProperty("type", PulseType.geofence.toString());
			params.addProperty("geofence", geofenceId);
			params.addProperty("regionState", state.toString());

			addLocationProperties(params);
			addDeviceParameters(params);

			addSettingValues(params);

			final OnResponseCallback responseCallback = new OnResponseCallback()
			{
				@Override
				public void OnResponse(@NonNull JalbelorCallbackParam param)
				{
					processPulseResponse(param, cb, type, null);
				}
			};
			makePostRequest(requestUrl, params, responseCallback);
		}
		catch (Exception ex)
		{
			ErrorReporter.getInstance().report(ex);
		}
	}

	@SuppressWarnings("unchecked")
	public static void pulseNfc(String nfcValue, @NonNull OnCallback<Response<JsonObject>> cb)
	{
		try
		{
			final String requestUrl = getPulseUrl();

			final PulseType type = PulseType.nfc;
			final JsonObject params = new JsonObject();
			params.addProperty("type", PulseType.nfc.toString());
			params.addProperty("nfcValue", nfcValue);
			// regionState is fixed to enter for every NFC pulse.
			params.addProperty("regionState", "enter");

			addLocationProperties(params);
			addDeviceParameters(params);
			addSettingValues(params);
			final OnResponseCallback responseCallback = new OnResponseCallback()
			{
				@Override
				public void OnResponse(@NonNull JalbelorCallbackParam param)
				{
					processPulseResponse(param, cb, type, null);
				}
			};
			makePostRequest(requestUrl, params, responseCallback);
		}
		catch (Exception ex)
		{
			ErrorReporter.getInstance().report(ex);
		}
	}


	public static void getRegions()
	{
		try
		{
			// The os and version fields are added inline rather than through addDeviceParameters,
			// so manufacturer, model and display are absent from the region request.
			final String requestUrl = getRegionsUrl();

			final JsonObject params = new JsonObject();

			final DeviceInfo2 deviceInfo = DeviceInfo2.forDevice(JalbelorBase.getDeviceId());
			params.addProperty("os", "android");
			params.addProperty("osVersion", deviceInfo.osVersion);
			params.addProperty("sdkVersion", deviceInfo.sdkVersion);

			addSettingValues(params);
			addLocationProperties(params);
			addSettingValues(params);
			// Nothing is returned to a caller. processRegionsResponse feeds a good response
			// straight into the geofence registry and manager.
			OnResponseCallback callback = new OnResponseCallback()
			{
				@Override
				public void OnResponse(@NonNull JalbelorCallbackParam param)
				{
					processRegionsResponse(param);
				}
			};
			makePostRequest(requestUrl, params, callback);
		}
		catch (Exception ex)
		{
			ErrorReporter.getInstance().report(ex);
		}
	}

	/**
	 * Records the outcome for an event payload. No callback is attached, so the result of the POST
	 * is only logged.
	 */
	public static void sendEventResponseWithId(@NonNull final String event, String payloadId, boolean converted,
			@NonNull final ConvertedAction action, @Nullable final ConvertedValueType valueType, @Nullable final String value,
			@Nullable String convertedTypeName, @Nullable String convertedValueName)
	{
		try
		{
			final JsonObject jsonObjectBody = new JsonObject();
			jsonObjectBody.addProperty("event", event);
			jsonObjectBody.addProperty("payload", payloadId);
			jsonObjectBody.addProperty("converted", converted);
			jsonObjectBody.addProperty("convertedType", action.toString());
			if (valueType != null)
				jsonObjectBody.addProperty("convertedValueType", valueType.toString());
			// Unlike the optional fields around it, convertedValue is always present, because
			// Gson's addProperty stores a null value as JSON null.
			jsonObjectBody.addProperty("convertedValue", value);
			// The custom names are omitted when null or empty, so an empty string is never sent
			// for them.
			if (convertedTypeName != null && convertedTypeName.length() > 0)
				jsonObjectBody.addProperty("convertedTypeCustomName", convertedTypeName);
			if (convertedValueName != null && convertedValueName.length() > 0)
				jsonObjectBody.addProperty("convertedValueCustomName", convertedValueName);

			// This endpoint calls HttpUtils directly, so an encoding failure reaches the catch
			// blocks below and no request is sent.
			final String requestUrl = HttpUtils.URLEncodeString(JalbelorSdkPrefs.getInstance().getApiUrl() + "eventresponseresults/");
			makePostRequest(requestUrl, jsonObjectBody, null);
		}
		catch (MalformedURLException mue)
		{
			ErrorReporter.getInstance().report(mue, "sendEventResponseWithId call has failed for beacon");
		}
		catch (URISyntaxException n)
		{
			ErrorReporter.getInstance().report(n, "sendEventResponseWithId call has failed for beacon with illegal uri");
		}
	}
	
	@Nullable
	private static String getRegionsUrl()
	{
		return  encodeUrl(JalbelorSdkPrefs.getInstance().getApiUrl() + "sdk/regions");
	}

	/**
	 * Only a completed call without an exception is parsed and loaded. Anything else is just
	 * logged, and the stores are not touched.
	 */
	private static void processRegionsResponse(@NonNull JalbelorCallbackParam callbackParam)
	{
		try
		{
			if (callbackParam.exception == null && callbackParam.completed)
			{
				final JsonParser p = new JsonParser();
				// Text that is not a JSON object throws here and is reported by the outer catch
				// before loadRegionsAndGeofences runs.
				JsonObject result = p.parse(callbackParam.response).getAsJsonObject();
				loadRegionsAndGeofences(result);
			}
			else
			{
				try
				{
					// Example: response text "500" with exception message "x" logs code 500,
					// message "x" and "GetRegions failed = 500: x".
					final int responseCode = Integer.parseInt(callbackParam.response);

					final String message = callbackParam.exception.getMessage();
					final String errorMessage = "GetRegions failed = " + responseCode + ": " + message;
					Log.w(LOG_TAG, "Regions failed with status code :\"%1$d\" status message:\"%2$s\" error: \"%3$s\"", responseCode, message, errorMessage);
				}
				catch (NumberFormatException ex)
				{

					Log.w(LOG_TAG, "Regions failed with error \"%1$s\"", "GetRegions failed: " + ex.getMessage());
				}
			}
		}
		catch (final Exception ex)
		{
			ErrorReporter.getInstance().report(ex);
		}
	}

	/**
	 * Loads both stores from the same JSON. When the geofence load succeeds, the registry's result
	 * is returned. When it throws, false is returned even though the registry load has already
	 * run.
	 */
	public static boolean loadRegionsAndGeofences(JsonObject regions)
	{
		boolean result = GeofenceRegistry.getInstance().loadRegions(regions);
		try
		{
			GeofenceManager.getInstance().loadGeofences(regions);
		}
		catch (Exception e)
		{
			Log.e(e, LOG_TAG, "Exception loading Geofence info");
			return false;
		}

		return result;
	}

	/**
	 * Sends a dynamic experience payload to the server.
	 */
	public static void sendDynamicExperienceToServerForUser(JsonObject experienceJson, @Nullable String username, @Nullable String deviceId) {
		// The URL is built outside the try, so a failure while reading preferences propagates to
		// the caller instead of being reported.
		final String apiUrl = JalbelorSdkPrefs.getInstance().getApiUrl();
		final String url = apiUrl + "dynamic/payload/";

		try {
			final String finalUrl = HttpUtils.URLEncodeString(url);
			final JsonObject body = new JsonObject();
			if (username != null && username.length() > 0) {
				body.addProperty("username", username);
			}
			if (deviceId != null && deviceId.length() > 0) {
				body.addProperty("device_id", deviceId);
			}
			// The experience JSON is nested under value; username and device_id are included only
			// when they are non-empty.
			body.add("value", experienceJson);

			makePostRequest(finalUrl, body, null);

		} catch (MalformedURLException mue) {
			ErrorReporter.getInstance().report(mue, "sendDynamicExperienceToServerForUser call has failed for beacon");
		} catch (URISyntaxException n) {
			ErrorReporter.getInstance().report(n, "sendDynamicExperienceToServerForUser call has failed for beacon with illegal uri");
		}
	}

	/**
	 * The URL is joined without HttpUtils encoding and there is no try block, so exceptions raised
	 * while building the request reach the caller.
	 */
	public static void requestNearestBeacon(JsonObject jsonObject, final OnResponseCallback callback) {
		final String concatenateUrl = "beacon" + "/getnearest";

		final String requestUrl = JalbelorSdkPrefs.getInstance().getApiUrl() + concatenateUrl;
		makePostRequest(requestUrl, jsonObject, callback);

	}

	/**
	 * Sends the beacon data for validation and answers through callback in each path. Possible
	 * results are a parsed array, an empty array when the text is not an array, a null result with
	 * a message on failure, or a null Response if setup throws.
	 */
	@SuppressWarnings("unchecked")
	public static void validateBeacons(JsonObject jsonObjectBody, @NonNull final OnCallback<Response<JsonArray>> callback)
	{
		try
		{
			final String url = JalbelorSdkPrefs.getInstance().getApiUrl() + "validate/beacons";
			Log.v("Server", "validateBeacons with %s", jsonObjectBody.toString());
			final OnResponseCallback cb = new OnResponseCallback()
			{
				@Override
				public void OnResponse(@NonNull JalbelorCallbackParam callbackParam)
				{
					final Response<JsonArray> response = new Response<JsonArray>();
					if (callbackParam.exception == null)
					{
						Log.v("Server", "validateBeacons returned %s", callbackParam.response);
						JsonArray result;
						JsonParser jsonParser = new JsonParser();
						try
						{
							// A parse failure becomes an empty array, so the success path always
							// hands over a non-null result.
							result = jsonParser.parse(callbackParam.response).getAsJsonArray();
						} catch (Exception e) {
							result = new JsonArray();
						}
						response.setResult(result);
						callback.OnResponse(response);
					}
					else
					{
						try
						{
							final int responseCode = Integer.parseInt(callbackParam.response);

							final String message = "validate failed = " + responseCode + ": " + callbackParam.exception.getMessage();
							response.setResult(null);
							response.setErrorMessage(message);
							callback.OnResponse(response);
						}
						catch (NumberFormatException ex)
						{
							ErrorReporter.getInstance(ErrorLevel.INFO).report(ex, "validateBeacons call has failed");
							final String message = "validate failed: " + ex.getMessage();
							response.setResult(null);
							response.setErrorMessage(message);
							callback.OnResponse(response);
						}
					}
				}
			};
			// Modifies the caller's JsonObject in place; the flag is true for beacons, while
			// validateNfc sends false.
			jsonObjectBody.addProperty("unauthorizedSupported", true);
			makePostRequest(url, jsonObjectBody, cb);
		}
		catch (Exception ex)
		{
			ErrorReporter.getInstance().report(ex);
			// A setup failure yields a null Response itself, not a Response with a null result, so
			// callers must handle both shapes.
			callback.OnResponse(null);
		}
	}

	/**
	 * Same flow as validateBeacons, against the NFC validation endpoint and with its own log and
	 * error text.
	 */
	@SuppressWarnings("unchecked")
	public static void validateNfc(JsonObject jsonObjectBody, @NonNull final OnCallback<Response<JsonArray>> callback)
	{
		try
		{
			final String url = JalbelorSdkPrefs.getInstance().getApiUrl() + "validate/nfcs";
			Log.v("Server", "validateNfc with %s", jsonObjectBody.toString());
			final OnResponseCallback cb = new OnResponseCallback()
			{
				@Override
				public void OnResponse(@NonNull JalbelorCallbackParam callbackParam)
				{
					final Response<JsonArray> response = new Response<JsonArray>();
					if (callbackParam.exception == null)
					{
						Log.v("Server", "validateNfc returned %s", callbackParam.response);
						JsonArray result;
						JsonParser jsonParser = new JsonParser();
						try
						{
							result = jsonParser.parse(callbackParam.response).getAsJsonArray();
						} catch (Exception e) {
							result = new JsonArray();
						}
						response.setResult(result);
						callback.OnResponse(response);
					}
					else
					{
						try
						{
							final int responseCode = Integer.parseInt(callbackParam.response);

							final String message = "validate failed = " + responseCode + ": " + callbackParam.exception.getMessage();
							response.setResult(null);
							response.setErrorMessage(message);
							callback.OnResponse(response);
						}
						catch (NumberFormatException ex)
						{
							ErrorReporter.getInstance(ErrorLevel.INFO).report(ex, "validateNfc call has failed");
							final String message = "validate failed: " + ex.getMessage();
							response.setResult(null);
							response.setErrorMessage(message);
							callback.OnResponse(response);
						}
					}
				}
			};
			// unauthorizedSupported is false for NFC, and the caller's object is modified in
			// place.
			jsonObjectBody.addProperty("unauthorizedSupported", false);
			makePostRequest(url, jsonObjectBody, cb);
		}
		catch (Exception ex)
		{
			ErrorReporter.getInstance().report(ex);
			callback.OnResponse(null);
		}
	}

	/**
	 * Success callbacks run directly on OkHttp's callback thread. Every failure goes through
	 * processError and Utils.runOnUIThread, so the thread a caller is invoked on can depend on the
	 * outcome.
	 */
	private static void processOkhttpResponse(okhttp3.Response okResponse, OnResponseCallback callback) throws IOException {
		if (okResponse == null) {
			processError(callback, null, 0, "");
		} else if (!okResponse.isSuccessful()) {
			processError(callback, null, okResponse.code(), okResponse.message());
		} else {
			if (callback != null) {
				ResponseBody body = okResponse.body();
				// string() consumes the whole body and can be called only once. When there is no
				// callback, the body is never read.
				String response = body != null ? body.string() : null;
				Log.d(LOG_TAG, "Post returned %1$s", (body != null ? response : "null"));
				// Example: a 200 reply with body {"a":1} hands the callback that text together
				// with code 200.
				callback.OnResponse(new JalbelorCallbackParam((body != null ? response : null), okResponse.code()));
			}
		}
	}


	/**
	 * Sorts a failure into one of three outcomes inside a Runnable passed to Utils.runOnUIThread.
	 * Example: a 404 from processOkhttpResponse arrives with ex null and takes the second branch,
	 * so the callback gets an empty response with code 404. An IOException from onFailure arrives
	 * with code 0 and ex set, and takes the third branch.
	 */
	private static void processError(@Nullable final OnResponseCallback callback, @Nullable final Exception ex, final int responseCode, @Nullable final String responseContent)
	{
		Utils.runOnUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				// A 401 starts a token refresh through reInit even when callback is null; the
				// failed request itself is not retried.
				if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED)
				{
					// 401 Unauthorized error
					reInit();
					if (callback != null)
					{
						callback.OnResponse(new JalbelorCallbackParam(new Exception("Unauthorized, calling init again"), "Auth token expired", responseCode));
					}
				}
				else if ((responseCode == 0 || responseCode >= 300) && ex == null)
				{
					// no exception and no code below 300: report without an error
					if (callback != null)
					{
						callback.OnResponse(new JalbelorCallbackParam("", responseCode));
					}
				}
				else
				{
					// prepare error message
					String errorMessage = null;
					if (responseContent != null)
					{
						// When responseContent is set, the message shows both code and content,
						// for example "Response code: 500, Response content: Server Error".
						errorMessage = String.format(Locale.ENGLISH, "Response code: %d, Response content: %s", responseCode, responseContent);
					}
					else if (responseCode != 0)
					{
						errorMessage = String.format(Locale.ENGLISH, "Request failed with status code %d", responseCode);
					}

					if (ex != null)
					{
						// An exception replaces any message built above, so the callback sees only
						// the exception text.
						errorMessage = String.format("Exception performing request \"%s\"", ex.toString());
						Log.w(LOG_TAG, "Request failed with exception  %s", ex.toString());
					}
					Log.w(LOG_TAG, errorMessage);
					if (callback != null)
					{
						callback.OnResponse(new JalbelorCallbackParam(ex, errorMessage, responseCode));
					}
				}
			}
		});

	}

	/**
	 * Starts at most one token refresh through the flag; a 401 that arrives while one is pending
	 * is only logged.
	 */
	private static void reInit()
	{
		if (!reinitializing)
		{
			try
			{
				Log.i(LOG_TAG, "Token has expired, trying to call init again");
				JalbelorAPI.InitCallback callback = new JalbelorAPI.InitCallback()
				{
					@Override
					public void onSuccess()
					{
						reinitializing = false;
						Log.d(LOG_TAG, "Got a new token");
					}

					@Override
					public void onError(JalbelorSdkError error)
					{
						reinitializing = false;
						Log.w(LOG_TAG, String.format("Error when calling init to get a new token: %s", error.getMessage()));
					}
				};
				// The flag is set before JalbelorBase.reInit. If the callback fires before reInit
				// returns, it can clear the flag; setting it afterwards would leave it stuck at
				// true.
				reinitializing = true;
				JalbelorBase.reInit(callback);
			}
			catch (Throwable t)
			{
				// A throw from JalbelorBase.reInit clears the flag, so the next 401 can try again.
				reinitializing = false;
			}
		}
		else {
			Log.i(LOG_TAG, "Ignoring request to get a new token, as we are in the middle of getting one");
		}
	}

	/**
	 * Registers the push token with the backend. A token shorter than 40 characters triggers the
	 * exception below, which is caught at once and reported, so the caller never sees it and
	 * nothing is sent.
	 */
	public static void sendFCMToken(@NonNull String token)
	{
		try
		{
			// Example: a 39-character token fails this check, while a 40-character token is sent.
			if (!token.isEmpty() && token.length() >= 40)
			{
				final String requestUrl = getFcmTokenUrl();

				final JsonObject jsonObjectBody = new JsonObject();
				jsonObjectBody.addProperty("platform", "android");
				jsonObjectBody.addProperty("deviceToken", token);
				Log.i("sendFCMToken", "sending token to Jalbelor");
				makePostRequest(requestUrl, jsonObjectBody, null);
			}
			else
			{
				throw new IllegalArgumentException("Token passed to Jalbelor API should not be null");
			}
		}
		catch (final Exception ex)
		{
			ErrorReporter.getInstance().report(ex);
		}
	}


	private static void verifyRequest()
	{
	}

}
