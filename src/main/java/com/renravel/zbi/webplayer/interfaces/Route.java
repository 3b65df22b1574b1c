package com.renravel.zbi.webplayer.interfaces;

import android.content.Intent;

/**
 * A URL route: claims a URL by its scheme and turns it into the Intent that handles it.
 */
public interface Route {

	String getName();

	Intent getIntent(String uri);

	boolean matchesScheme(String uri);
}
