/*
 * Builds one shared DinnerSpinnerService on first request: it reads the url-properties.xml
 * resource from the classpath, gathers four host names from Android string resources, packs both
 * into a ServiceConfiguration and hands that to DinnerSpinnerServiceImpl. Later calls return the
 * same object.
 */
package com.norvivia.spinner.lib.api;

import android.content.Context;
import android.util.Log;

import com.norvivia.spinner.R;
import com.norvivia.spinner.lib.activity.SplashScreenActivity;
import com.norvivia.spinner.lib.bean.ServiceConfiguration;

import java.io.IOException;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

public class DinnerSpinnerServiceFactory {
	private final static String TAG = DinnerSpinnerServiceFactory.class.getSimpleName();
	private static DinnerSpinnerService service = null;

	/**
	 * Synchronized so concurrent first calls cannot each build a service; the context is used only
	 * by the call that creates it.
	 */
	public synchronized static DinnerSpinnerService getInstance(Context context) {
		if (service == null) {
			// load properties.
			Properties props = new Properties();
			try {
				props.loadFromXML(SplashScreenActivity.class
						.getResourceAsStream("/com/norvivia/spinner/lib/url-properties.xml"));
			} catch (InvalidPropertiesFormatException p) {
				p.printStackTrace();
				throw new IllegalStateException(
						"Unable to load  without url-properties.xml");
			} catch (IOException e) {
				e.printStackTrace();
				throw new IllegalStateException(
						"Unable to load without url-properties.xml");
			}
			Log.d(TAG, "properties: "+props);

			ServiceConfiguration config = new ServiceConfiguration();
			String phost = context.getString(R.string.plain_host);
			String host = context.getString(R.string.allrecipes_host);
			String jhost = context.getString(R.string.allrecipes_featured_host);
			String ihost = context.getString(R.string.allrecipes_ipad_host);
			config.setFeaturedHost(jhost);
			config.setHost(host);
			config.setPlainHost(phost);
			config.setUrlProperties(props);
			config.setIpadHost(ihost);
			service = new DinnerSpinnerServiceImpl(config);
			Log.d("DinnerSpinnerServiceFactory", "service is null");
		}
		return service;
	}
}
