package com.renravel.zbi.utilities;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Typically used in the view client to extract parameters from messages, but can be reused.
 * 
 */
public class ParamUtility
{
	// Variables >>--------------------------------------------------------------------------------------->>
	private static SimpleDateFormat dateFormat = null;
	
	// Methods >>----------------------------------------------------------------------------------------->>
	public static String getQueryParameter(String url, String param) {
		String result = null;
		// A null url, or a key that sits at the very end of the string, throws inside this block
		// and yields null.
		try {
			String queryStartToken = "?";
			// Only the first '?' starts the query. Without one the result is null.
			int queryStartIndex = url.indexOf(queryStartToken);
			
			if (queryStartIndex != -1) {
				String queryString = 
						url.substring(queryStartIndex + queryStartToken.length());
				
				int paramKeyIndex = ("&" + queryString).indexOf("&" + param + "=");
				if (paramKeyIndex != -1) {
					String paramValueStartToken = "=";
					// One character after the key is skipped as the '='. The value runs to the
					// next '&' or the end and is not URL-decoded. For example, "a?x=1&y=2" with
					// "y" gives "2".
					String paramValue = queryString.substring(paramKeyIndex + param.length() + paramValueStartToken.length());
					int paramValueEndIndex = paramValue.indexOf('&');
					result = paramValue.substring(0, paramValueEndIndex == -1? paramValue.length() : paramValueEndIndex);
				}
			}
		} catch (Exception localException) {
		}
		return result;
	}
	
	/**
	 * This method is intended to verify if the given date is a valid calendar entity. <br /><br />
	 * The expected format is:
	 * <pre>yyyy-MM-dd'T'HH:mmZ</pre>
	 * for example:
	 * <pre>1692-08-11T14:35+0000</pre>
	 * @param date date to check.
	 * @return true if the date can be parsed into a valid date, else false.
	 */
	public static boolean isValidCalendarDate(String date)
	{
		if (dateFormat == null) {
			// The formatter is created on first use and then shared through a static field.
			dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ", Locale.US);
			dateFormat.setLenient(false);
		}
		
		boolean result = false;
		try {
			// parse(String) succeeds when a leading part of the text matches. The formatter is
			// not lenient, so out-of-range fields fail instead of rolling over.
			dateFormat.parse(date);
			result = true;
		} catch (ParseException e) {
		}
		return result;
	}
	
	/**
	 * Check to see if url is valid. Returns true if the string is convertible to a URI object.
	 * @param url url to verify
	 * @return true if the string is convertible to a URI object, else false.
	 */
	public static boolean isValidUrl(String url)
	{
		boolean result = false;
		try {
			// Only syntax is checked, so relative strings such as "page.html" also pass.
			new URI(url);
			result = true;
		} catch (URISyntaxException e) {
		}
		return result;
	}
}
