// Stand-in for Firebase Remote Config (a Google service, not available here): fetchAndActivate fetches the
// values from the server stand-in (stubs/server) and activates them. The active values are kept in the app's
// data, as the service keeps them, so what a fetch brings is in use from the next start on; until then the
// defaults are.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {
	static final String FETCH_URL = "https://remoteconfig.cookbook.example/v1/projects/spinner/namespaces/firebase:fetch";

	private static FirebaseRemoteConfig instance;

	private final Map<String, Object> defaults = new HashMap<>();

	public static synchronized FirebaseRemoteConfig getInstance() {
		if (instance == null) {
			instance = new FirebaseRemoteConfig();
		}
		return instance;
	}

	public Task<Void> setDefaultsAsync(Map<String, Object> values) {
		defaults.putAll(values);
		return Tasks.forResult(null);
	}

	/** Fetches in the background; true when the fetched values differ from the active ones. */
	public Task<Boolean> fetchAndActivate() {
		SharedPreferences active = active();
		return Tasks.call(Executors.newSingleThreadExecutor(), () -> {
			HttpURLConnection c = (HttpURLConnection) new URL(FETCH_URL).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = c.getOutputStream()) {
				out.write(new JSONObject().put("packageName", context().getPackageName()).toString().getBytes(StandardCharsets.UTF_8));
			}
			JSONObject entries;
			try (InputStream in = c.getInputStream()) {
				entries = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONObject("entries");
			}
			SharedPreferences.Editor edit = active.edit().clear();
			boolean changed = false;
			for (Iterator<String> keys = entries == null ? null : entries.keys(); keys != null && keys.hasNext(); ) {
				String key = keys.next();
				String value = entries.getString(key);
				changed |= !value.equals(active.getString(key, null));
				edit.putString(key, value);
			}
			edit.commit();
			return changed;
		});
	}

	public String getString(String key) {
		String value = active().getString(key, null);
		if (value != null) return value;
		Object d = defaults.get(key);
		return d == null ? "" : d.toString();
	}

	public long getLong(String key) {
		try {
			return Long.parseLong(getString(key).trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	private static SharedPreferences active() {
		return context().getSharedPreferences("firebase_remote_config_active", Context.MODE_PRIVATE);
	}

	/** The app's context, as the service finds it when the app starts. */
	private static Context context() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
