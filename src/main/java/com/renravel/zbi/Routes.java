/*
 * Builds Route objects that each recognize a URI by prefix or scheme in matchesScheme and turn it
 * into an Android Intent in getIntent. The targets are the dialer, maps, mail, SMS, the browser,
 * VideoActivity and MicrositeActivity. Routes are handed out either keyed by Type in a HashMap or
 * as an ordered Vector, and every factory call creates fresh anonymous instances. The HTTP route
 * is the only one with state: its matchesScheme records a parsed Uri that its getIntent then
 * prefers. The video and internal browser routes take their Context from the WebView held by the
 * ZBi singleton, so that WebView must be set before their getIntent runs.
 */
package com.renravel.zbi;

import android.content.Intent;
import android.net.Uri;

import com.renravel.zbi.activities.MicrositeActivity;
import com.renravel.zbi.activities.VideoActivity;
import com.renravel.zbi.utilities.ParamUtility;
import com.renravel.zbi.webplayer.interfaces.Route;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public final class Routes {

	/**
	 * Enum type of routes
	 */
	public enum Type {
		/**
		 * Keys for getRoutesMap, where each constant maps to exactly one route.
		 */
		TEL, GEO, EMAIL, SMS, HTTP, VIDEO, INTERNAL, EXTERNAL
	}

	public static Route getEmailRoute() {
		return new Route() {

			@Override
            public String getName() {
				return "EmailRoute";
			}

			@Override
            public Intent getIntent(final String mURI) {
				Intent mIntent = new Intent(android.content.Intent.ACTION_SEND);
				mIntent.setData(Uri.parse(mURI));
				mIntent.setType("message/rfc822"); // octet-stream, plain, audio, rtf, pdf, html, x-*

				// Each extra is built in its own try block, so any exception drops only that extra
				// and the intent is still returned.
				try {
					int questionPosition = mURI.indexOf('?');
					int mailtoLength = "mailto:".length();
					int endPosition =
							questionPosition != -1 
									? questionPosition 
									: mURI.length();

					String[] recipient = new String[] {
						mURI.substring(mailtoLength, endPosition)
					};

					mIntent.putExtra(Intent.EXTRA_EMAIL, recipient);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					String body = ParamUtility.getQueryParameter(mURI, "body");
					body = URLDecoder.decode(body, "UTF-8");
					mIntent.putExtra(Intent.EXTRA_TEXT, body);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					String subject = ParamUtility.getQueryParameter(mURI, "subject");
					subject = URLDecoder.decode(subject, "UTF-8");
					mIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return mIntent;
			}

			@Override
            public boolean matchesScheme(final String mURI) {
				return mURI.startsWith("mailto:");
			}
		};
	}

	public static Route getExternalBrowserRoute() {
		return new Route() {

			@Override
            public String getName() {
				return "ExternalBrowser";
			}

			@Override
            public Intent getIntent(final String mURI) {
				String mURIString =
						mURI.replace("zzbrowser", "http");
				return new Intent(Intent.ACTION_VIEW,
						Uri.parse(mURIString));
			}

			@Override
            public boolean matchesScheme(final String mURI) {
				return mURI.startsWith("zzbrowser");
			}
		};
	}

	public static Route getGeolocationRoute() {

		return new Route() {

			@Override
            public String getName() {
				return "GeolocationRoute";
			}

			@Override
            public Intent getIntent(final String mURI) {
				Intent mIntent = new Intent(Intent.ACTION_VIEW);
				mIntent.setData(Uri.parse(mURI));
				return mIntent;
			}

			@Override
            public boolean matchesScheme(final String mURI) {
				return mURI.startsWith("geo:");
			}
		};
	}

	public static Route getHTTPRoute() {

		return new Route() {

			// Set by matchesScheme when the candidate's host contains "youtube.com". It is kept on
			// this route instance for later getIntent calls.
			private Uri uri = null;

			@Override
            public String getName() {
				return "HTTPRoute";
			}

			@Override
            public Intent getIntent(final String mURI) {
				Intent mIntent = null;
				// When matchesScheme has stored a Uri, that Uri is used instead of the mURI
				// argument.
				if (uri != null) {
					mIntent = new Intent(Intent.ACTION_VIEW, uri);
				} else {
					mIntent = new Intent(Intent.ACTION_VIEW);
					mIntent.setData(Uri.parse(mURI));
				}

				return mIntent;
			}

			@Override
            public boolean matchesScheme(final String mURI) {

				Uri uriCandidate = Uri.parse(mURI);
				// getHost returns null for URIs without a host. The resulting NullPointerException
				// is swallowed, so matching falls through to the prefix test.
				try {
					if (uriCandidate.getHost().contains("youtube.com")) {
						this.uri = uriCandidate;
					}
				} catch (NullPointerException e) {}

				return mURI.startsWith("http");
			}
		};
	}

	private static Route getInternalBrowserRoute() {

		return new Route() {

			@Override
            public String getName() {
				return "InternalBrowserRoute";
			}

			@Override
            public Intent getIntent(final String mURI) {
				// The Context comes from the WebView currently held by ZBi, which
				// MicrositeActivity sets to its own WebView on each verified resume.
				Intent mIntent = new Intent(ZBi.getInstance().getWebView()
						.getContext(), MicrositeActivity.class);
				mIntent.putExtra(
						MicrositeActivity.EXTRA_ORIENTATION_PROPERTIES,
						ZBi.getInstance().getOrientationProperties());
				mIntent.putExtra(MicrositeActivity.EXTRA_URI, Uri.parse(mURI
						.replace("zzbrandblast", "http")));
				mIntent.putExtra(MicrositeActivity.EXTRA_INJECT_ZBI, true);
				mIntent.putExtra(MicrositeActivity.EXTRA_ALLOW_BROWSING, true);
				return mIntent;
			}

			@Override
            public boolean matchesScheme(final String mURI) {
				return mURI.startsWith("zzbrandblast");
			}
		};

	}

	/**
	 * Creates a new instance of each route on every call, one per Type.
	 */
	public static Map<Type, Route> getRoutesMap() {

		Map<Type, Route> routes = new HashMap<Type, Route>();
		routes.put(Routes.Type.TEL, getTelephoneRoute());
		routes.put(Routes.Type.GEO, getGeolocationRoute());
		routes.put(Routes.Type.EMAIL, getEmailRoute());
		routes.put(Routes.Type.SMS, getSMSRoute());
		routes.put(Routes.Type.HTTP, getHTTPRoute());
		routes.put(Routes.Type.VIDEO, getVideoRoute());
		routes.put(Routes.Type.INTERNAL, getInternalBrowserRoute());
		routes.put(Routes.Type.EXTERNAL, getExternalBrowserRoute());
		return routes;
	}

	/**
	 * Returns the routes built into ZBi.
	 * 
	 * @return The default set of routes
	 */
	public static Vector<Route> getRoutesSet() {

		// The Vector keeps insertion order and places the video route ahead of the HTTP route. An
		// http URL ending in ".mp4" matches both, so a caller taking the first match in this order
		// opens VideoActivity.
		Vector<Route> routes = new Vector<Route>();
		routes.add(Routes.getVideoRoute());
		routes.add(Routes.getTelephoneRoute());
		routes.add(Routes.getGeolocationRoute());
		routes.add(Routes.getEmailRoute());
		routes.add(Routes.getSMSRoute());
		routes.add(Routes.getHTTPRoute());
		routes.add(Routes.getInternalBrowserRoute());
		routes.add(Routes.getExternalBrowserRoute());
		return routes;
	}

	public static Route getSMSRoute() {
		return new Route() {

			@Override
            public String getName() {
				return "SMSRoute";
			}

			@Override
            public Intent getIntent(final String mURI) {
				Intent mIntent = new Intent(android.content.Intent.ACTION_VIEW);
				mIntent.setData(Uri.parse(mURI));

				// The number runs from index 4, just past "sms:", to the first '?' or the end.
				// "sms:123?body=Hi%20there" yields "123" and the body "Hi there". An empty number
				// adds no "address" extra, and a URI too short for the substring is ignored.
				int questionPosition =
						mURI.indexOf('?') == -1 
								? mURI.length() 
								: mURI.indexOf('?');
				String num;
				try {
					num = mURI.substring(4, questionPosition);
					if (num.length() > 0) {
						mIntent.putExtra("address", num);
					}
				} catch (IndexOutOfBoundsException e) {}

				String bodyVal =
						ParamUtility.getQueryParameter(mURI, "body");
				if (bodyVal != null) {
					// The one-argument decode uses the platform default charset, unlike the UTF-8
					// decode in the email route.
					bodyVal = URLDecoder.decode(bodyVal);
					mIntent.putExtra("sms_body", bodyVal);
				}
				mIntent.setType("vnd.android-dir/mms-sms");

				return mIntent;
			}

			@Override
            public boolean matchesScheme(final String mURI) {
				return mURI.startsWith("sms:");
			}
		};
	}

	public static Route getTelephoneRoute() {

		return new Route() {

			@Override
            public String getName() {
				return "TelephoneRoute";
			}

			@Override
            public Intent getIntent(final String mURI) {
				// ACTION_DIAL opens the dialer with the number filled in, and the user still
				// places the call.
				Intent mIntent = new Intent(android.content.Intent.ACTION_DIAL);
				mIntent.setData(Uri.parse(mURI));
				return mIntent;
			}

			@Override
            public boolean matchesScheme(final String mURI) {
				return mURI.startsWith("tel:");
			}
		};
	}

	public static Route getVideoRoute() {
		return new Route() {

			@Override
            public String getName() {
				return "VideoRoute";
			}

			@Override
            public Intent getIntent(final String mURI) {
				Intent i =
						new Intent(ZBi.getInstance().getWebView().getContext(),
								VideoActivity.class);
				i.putExtra(VideoActivity.EXTRA_VIDEO_URL,
						mURI.replace("zzvideo", "http"));
				return i;
			}

			@Override
            public boolean matchesScheme(final String mURI) {
				boolean retVal = true;

				// Anything starting with "zzvideo", "rtsp" or "rtmp" matches outright. Any other URI
				// must parse as a java.net.URL, and a URL with a scheme that class does not know
				// returns false.
				if (!mURI.startsWith("zzvideo")) {
					String scheme = Uri.parse(mURI).getScheme();
					if ("rtsp".equalsIgnoreCase(scheme) || "rtmp".equalsIgnoreCase(scheme)) {
						return true;
					}

					URL url = null;
					try {
						url = new URL(mURI);
					} catch (MalformedURLException e) {
						e.printStackTrace();
						retVal = false;
						return retVal;
					}
					retVal = false;
					if ((url.getProtocol().compareToIgnoreCase("rtsp") == 0) ||
							(url.getProtocol().compareToIgnoreCase("rtmp") == 0)) {
						retVal = true;
					} else if (url.toString().matches(
							".+\\.(?i:(mov|m4v|flv|mp4|mpg|avi|wmv|ogg|3gp)).*")) {
						retVal = true;
					}

				}
				return retVal;
			}
		};
	}
}
