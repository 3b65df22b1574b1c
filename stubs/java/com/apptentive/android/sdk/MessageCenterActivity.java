// Stand-in for the Apptentive SDK's message center (com.apptentive:apptentive-android, not available here): a
// message field and Send. Send posts the message, with the custom data showMessageCenter was given, to the server
// stand-in (stubs/server) and lists it under the field once the server has it; an empty message sends nothing.
package com.apptentive.android.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class MessageCenterActivity extends Activity {
	static final String CUSTOM_DATA = "customData";
	static final String MESSAGES_URL = "https://feedback.cookbook.example/messages";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Feedback");
		LinearLayout screen = new LinearLayout(this);
		screen.setOrientation(LinearLayout.VERTICAL);
		EditText message = new EditText(this);
		message.setHint("Message");
		Button send = new Button(this);
		send.setText("Send");
		LinearLayout sent = new LinearLayout(this);
		sent.setOrientation(LinearLayout.VERTICAL);
		send.setOnClickListener(v -> {
			String text = message.getText().toString().trim();
			if (text.isEmpty()) return;
			send.setEnabled(false);
			new Thread(() -> {
				boolean ok = post(text);
				runOnUiThread(() -> {
					send.setEnabled(true);
					if (!ok) return;
					message.setText("");
					TextView line = new TextView(this);
					line.setText(text);
					sent.addView(line);
				});
			}).start();
		});
		screen.addView(message);
		screen.addView(send);
		screen.addView(sent);
		setContentView(screen);
	}

	/** Sends one message; false when the server did not take it. */
	private boolean post(String text) {
		try {
			JSONObject body = new JSONObject().put("body", text);
			Map<?, ?> customData = (Map<?, ?>) getIntent().getSerializableExtra(CUSTOM_DATA);
			if (customData != null) body.put(CUSTOM_DATA, new JSONObject(customData));
			HttpURLConnection c = (HttpURLConnection) new URL(MESSAGES_URL).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			if (c.getResponseCode() / 100 == 2) return true;
			Log.e("Apptentive", "message not sent: " + c.getResponseCode());
		} catch (Exception e) {
			Log.e("Apptentive", "message not sent", e);
		}
		return false;
	}
}
