package com.renravel.ZBiMASTAdView;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of an ad server request (site, zone, size_x, size_y, ...). toString() gives the
 * request URL: the ad server, count=1, key=1 (the ad's HTML), then the parameters.
 */
public class ZBiMASTAdRequest
{
	public static final String parameter_site = "site";
	public static final String parameter_zone = "zone";
	/**
	 * Setting this property changes the ad server the request goes to.
	 */
	public static final String parameter_ad_server_url = "ad_server_url";
	public static final String DEFAULT_AD_SERVER_URL = "http://ads.mocean.mobi/ad";

	private final Map<String, String> parameters = new LinkedHashMap<String, String>();
	private String adServerUrl = DEFAULT_AD_SERVER_URL;

	public synchronized void setProperty(String name, Object value)
	{
		if (parameter_ad_server_url.equals(name))
		{
			adServerUrl = String.valueOf(value);
		}
		else if (value == null)
		{
			parameters.remove(name);
		}
		else
		{
			parameters.put(name, String.valueOf(value));
		}
	}

	public synchronized String getProperty(String name)
	{
		return parameter_ad_server_url.equals(name) ? adServerUrl : parameters.get(name);
	}

	@SuppressWarnings("deprecation")
	@Override
	public synchronized String toString()
	{
		StringBuilder url = new StringBuilder(adServerUrl).append("?count=1&key=1");
		for (Map.Entry<String, String> parameter : parameters.entrySet())
		{
			url.append('&').append(URLEncoder.encode(parameter.getKey())).append('=').append(URLEncoder.encode(parameter.getValue()));
		}
		return url.toString();
	}
}
