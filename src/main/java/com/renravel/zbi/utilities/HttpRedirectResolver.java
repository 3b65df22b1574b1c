package com.renravel.zbi.utilities;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * Class intended to follow the http redirects of the initial uri and find the 
 * final uri.
 */
public class HttpRedirectResolver extends AsyncTask<Void, Integer, Uri>
{
	// Constants >>--------------------------------------------------------------------------------------->>
	public static final String LOCATION_HEADER = "location";
	/**
	 * RTSP URIs are never requested; they only end the redirect chain.
	 */
	public static final int RTSP_PORT = 554;
	public static final String RTSP_PROTOCOL = "rtsp";
	public static final String USER_AGENT_HEADER = "User-Agent";
	
	private static final String TAG = "HttpRedirectResolver";
	// Variables >>--------------------------------------------------------------------------------------->>
	private DefaultHttpClient client;
	private OnRedirectListener listener;
	private Uri uri;
	private String userAgent;
	
	// Constructor >>------------------------------------------------------------------------------------->>
	public HttpRedirectResolver(Uri uri)
	{
		Log.d(TAG, "setting user agent for redirect resolver to null");
		userAgent = null;
		client = new DefaultHttpClient();
		
		// Register the rtsp scheme with the client
		Scheme rtsp_scheme = new Scheme(RTSP_PROTOCOL, new PlainSocketFactory(), RTSP_PORT);
	    // Registering rtsp with plain sockets on port 554 lets this client's scheme registry
	    // recognize rtsp URIs.
	    client.getConnectionManager().getSchemeRegistry().register(rtsp_scheme);
		
		this.uri = uri;
	}
	
	/**
	 * Same setup as the one-argument constructor, except that the given User-Agent is sent on
	 * every HEAD request.
	 */
	public HttpRedirectResolver(Uri uri, String userAgent)
	{
		Log.d(TAG, "setting user agent for redirect resolver to " + userAgent);
		this.userAgent = userAgent;
		client = new DefaultHttpClient();
		
		// Register the rtsp scheme with the client
		Scheme rtsp_scheme = new Scheme(RTSP_PROTOCOL, new PlainSocketFactory(), RTSP_PORT);
	    client.getConnectionManager().getSchemeRegistry().register(rtsp_scheme);
		
		this.uri = uri;
	}
	
	// Methods >>----------------------------------------------------------------------------------------->>
	private Uri getRedirectLocation(Uri uri) throws IOException
	{
		// A null return ends the chain. That happens for an rtsp URI and for a response with no
		// Location header.
		Uri currentUri = null;
		// If scheme is rtsp, stop here and return null, it isn't resolved any further
		if (!uri.getScheme().equals(RTSP_PROTOCOL)) {
			// Send a HEAD request which will receive headers with the redirect
			HttpHead httpHead = new HttpHead(uri.toString());
			// With no user agent supplied, no User-Agent header is set on the request.
			if (userAgent != null)
			{
				httpHead.setHeader(USER_AGENT_HEADER, userAgent);
			}
			// Redirects are turned off only on this request's params, so the 3xx response itself
			// comes back with its Location header instead of being followed.
			HttpParams httpParams = httpHead.getParams();	
			// We don't want to automatically redirect
			HttpClientParams.setRedirecting(httpParams,false);
			HttpResponse response = client.execute(httpHead);
			// If several Location headers arrive, the last one is used.
			Header locationHeader = response.getLastHeader(LOCATION_HEADER);
			// If location header exists, pull it as a string, else return null
			String location = (locationHeader != null) ? locationHeader.getValue() : null;
			
			if (location != null) {
				currentUri = Uri.parse(location);
				if (currentUri.isRelative()) {
					currentUri = Uri.parse(URI.create(uri.toString()).resolve(location).toString());
				}
			}
		}
		return currentUri;
	}
	
	@Override
	protected Uri doInBackground(Void...params)
	{
		Uri result = null;
		try {
			// Check if current uri is valid: non-null
			if (uri != null) {
				Log.d(TAG, "resolving uri: " + uri);
				// The result starts as the input, so a URI with no redirect resolves to itself.
				result = uri;
				Uri current = uri;
				Set<Uri> visited = new HashSet<Uri>();
				visited.add(uri);
				// Continue checking, while there are locations!
				while (current != null) {
					// If we've been canceled, we're done here!
					if (isCancelled()) {
						current = null;
						result = null;
						break;
					}
					try {
						// Retrieve location from the current uri
						current = getRedirectLocation(current);
					} catch (Exception e) {
						// The failed assignment leaves current as the hop that was being queried, so
						// this returns the last URI reached. It also skips the cancellation check
						// below.
						Log.w(TAG, "Could not get redirect for uri: " + current, e);
						return current;
					}
					// If location exists, log it and make it the next and result
					if (current != null) {
						if (!visited.add(current)) {
							Log.w(TAG, "Redirect loop at uri: " + current);
							break;
						}
						Log.d(TAG, "Found redirect: " + current);
						result = current;
					}
				}
				// A cancel during the final request happens after the loop's check, so it is caught
				// here and the result becomes null.
				if (isCancelled()) {
					result = null;
		        }
			}
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * Sets callback for setting the final uri and alerting to it's completion.
	 * @param listener Pass in the callback listener object, null to clear.
	 */
	public void setOnRedirectListener(OnRedirectListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	protected void onPostExecute(Uri result)
	{
		if (listener != null) {
			// This runs on the main thread. The result is null when the task was built with a null
			// URI.
			listener.onRedirect(result);
		}
	}
	
	// Inner Classes >>----------------------------------------------------------------------------------->>

	public interface OnRedirectListener
	{
		public void onRedirect(Uri result);
	}
}
