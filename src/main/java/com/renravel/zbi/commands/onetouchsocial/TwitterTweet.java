/*
 * Lets a client compose and send a tweet from a dialog. execute checks the requestId, the optional
 * url and the network, then builds a TwitterUtility from the configured consumer key and secret.
 * When the account is not yet authorized, the dialog opens only after authorization succeeds.
 * showTweetDialog prefills the text and stores the dialog and url in fields that onTextChanged
 * reads, so the watcher only works once a dialog has been shown. The client callback goes out as
 * soon as the dialog opens; sending the tweet happens later on a background thread.
 */
package com.renravel.zbi.commands.onetouchsocial;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renravel.zbi.Config;
import com.renravel.zbi.ZBi;
import com.renravel.zbi.commands.errors.GenericError;
import com.renravel.zbi.utilities.NetworkUtility;
import com.renravel.zbi.utilities.ParamUtility;
import com.renravel.zbi.utilities.ResourceUtility;
import com.renravel.zbi.utilities.TwitterUtility;
import com.renravel.zbi.webplayer.command.MissingArgumentException;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.util.Map;

/**
 * Acts as its own TextWatcher on the tweet field, so onTextChanged shares the context, sharingUrl
 * and tweetDialog fields set by execute and showTweetDialog.
 */
public class TwitterTweet implements Executable, TextWatcher {
	
	private static final String TAG = TwitterTweet.class.getSimpleName();
	/**
	 * Kept so onTextChanged can look up view ids by name.
	 */
	private Context context;
	/**
	 * The requested url, or null when none was given; it decides which length rule onTextChanged
	 * applies.
	 */
	private String sharingUrl;
	
	@Override
	public void execute(Map<String, Object> values, Context context) throws MissingArgumentException {
		String requestId = (String) values.get("requestId");
		Log.d(TAG, "Recieved callback requestId: " + requestId);

		this.context = context;
		
		// Without a requestId there is nothing to reply to, so the error is thrown instead of sent
		// as a callback.
		if(requestId == null) { throw new MissingArgumentException("You must specify param: requestId"); }
		
		String body = (String) values.get("body");
		String url = (String) values.get("url");
		String base64image = (String) values.get("base64Image");
		// The url is optional and is only validated when present.
		if(url != null && !ParamUtility.isValidUrl(url)) {
			ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
			return;
		}
		if(!NetworkUtility.isNetworkConnectionAvailable()) {
			Log.w(TAG, "Network not available");
			ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.NetworkNotAvailable);
			return;
		}
		
		TwitterUtility twitter = new TwitterUtility(context, 
				ZBi.getInstance().getConfig().getPropertyString(Config.Property.TwitterConsumerKey),
				ZBi.getInstance().getConfig().getPropertyString(Config.Property.TwitterConsumerSecret));
		
		// authorize reports back through exactly one of these listener methods; the dialog is
		// shown only on onSuccess.
		if(!twitter.isAuthorized()) {
			twitter.setAuthListener(new TwitterUtility.AuthListener() {
				public void onSuccess() {
					showTweetDialog(twitter, body, url, base64image, context);
					// Success here means only that the dialog opened, not that a tweet was sent.
					ZBi.getInstance().sendClientCallback(requestId, null, null);
				}
				public void onCancel() {
					ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.UserAborted);
				}
				public void onFailure() {
					ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.Unknown);
				}
			});
			twitter.authorize();
		} else {
			showTweetDialog(twitter, body, url, base64image, context);
			ZBi.getInstance().sendClientCallback(requestId, null, null);
		}
	}
	
	/**
	 * Replaced on every showTweetDialog call; onTextChanged always reads the latest dialog.
	 */
	private Dialog tweetDialog;
	/**
	 * Shows a dialog to the user allowing them to customize a tweet.
	 * @param twitter
	 * @param body
	 * @param url
	 * @param base64image
	 * @param context
	 */
	private void showTweetDialog(final TwitterUtility twitter, final String body, String url,
			final String base64image, final Context context) {
		tweetDialog = new Dialog(context); 
		tweetDialog.setContentView(ResourceUtility.getLayoutByName(context, 
				"com_renravel_zbi_twitter_tweet_dialog"));
		tweetDialog.setTitle("Tweet");
		// Must be set before the user edits, since onTextChanged subtracts this url's length.
		sharingUrl = url;
		final EditText tweetText = (EditText) tweetDialog.findViewById(
				ResourceUtility.getIdByName(context, "com_renravel_zbi_tweet_text"));
		StringBuilder initialText = new StringBuilder();
		if(body != null) {
			initialText.append(body);
			if(url != null) {
				initialText.append(" ");
				initialText.append(url);
			}
		} else {
			if(url != null) {
				initialText.append(url);
			}
		}
		tweetText.setText(initialText.toString());
		// Added after setText, so the prefilled text does not trigger onTextChanged; the counter
		// is set by hand below instead.
		tweetText.addTextChangedListener(this);
		// Update the text counter
		TextView textCounter = (TextView) tweetDialog.findViewById(
				ResourceUtility.getIdByName(context, "com_renravel_zbi_tweet_text_counter"));
		int bodyCharCount = 0;
		if(body != null) bodyCharCount = body.length();
		if(url != null) {
			// The url counts as a fixed 20 characters whatever its real length, e.g. a
			// 10-character body plus any url shows 30.
			int twitterUrlLength = 20;
			textCounter.setText(String.valueOf(bodyCharCount + twitterUrlLength));
		} else {
			textCounter.setText(String.valueOf(bodyCharCount));
		}
		Button sendButton = (Button)tweetDialog.findViewById(
				ResourceUtility.getIdByName(context, "com_renravel_zbi_tweet_send"));
		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The network call runs off the UI thread; the dialog closes and the toast shows
				// at once, without waiting for the tweet result.
				Thread tweetThread = new Thread(new Runnable() {
					public void run() {
						if(base64image == null) {
							twitter.tweet(tweetText.getText().toString());
						} else {
							twitter.tweet(tweetText.getText().toString(), base64image);
						}
					}
				});
				tweetThread.start();
				tweetDialog.dismiss();
				Toast.makeText(context, context.getResources().getString(
						ResourceUtility.getStringByName(context, "com_renravel_zbi_tweet_sent_conf_msg")), 
						Toast.LENGTH_SHORT).show();
			}
		});
		Button cancelButton = (Button)tweetDialog.findViewById(
				ResourceUtility.getIdByName(context, "com_renravel_zbi_tweet_cancel"));
		// Cancel only closes the dialog; no further callback is sent, since one was already sent
		// when the dialog opened.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tweetDialog.dismiss();
			}
		});
		tweetDialog.show();
	}
	
	/* (non-Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Not used.
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the text back from the dialog's field rather than from s.
		String newText = ((EditText)tweetDialog.findViewById(
				ResourceUtility.getIdByName(context, "com_renravel_zbi_tweet_text"))).getText().toString();
		// With no url the raw length counts: the counter turns yellow from 140 characters, and
		// above 160 it turns red and Send is disabled.
		if(sharingUrl == null) {
			if(newText.length() > 160) { 
				tweetDialog.findViewById(ResourceUtility.getIdByName(context, 
						"com_renravel_zbi_tweet_send")).setEnabled(false);
			} else {
				tweetDialog.findViewById(ResourceUtility.getIdByName(context, 
						"com_renravel_zbi_tweet_send")).setEnabled(true);
			}
			// Update the text counter
			TextView textCounter = (TextView) tweetDialog.findViewById(
					ResourceUtility.getIdByName(context, "com_renravel_zbi_tweet_text_counter"));
			textCounter.setText(String.valueOf(newText.length()));
			if(newText.length() > 160) { 
				textCounter.setTextColor(Color.RED);
			} else if (newText.length() > 139) {
				textCounter.setTextColor(Color.YELLOW);
			} else {
				textCounter.setTextColor(Color.WHITE);
			}
		} else {
			// The real url length is swapped for 20, e.g. 50 characters of text with a
			// 30-character url gives 20 and shows 40; Send is disabled once the shown count passes
			// 160.
			int modifiedTextLength = newText.length() - sharingUrl.length();
			if(modifiedTextLength > 140) { 
				tweetDialog.findViewById(ResourceUtility.getIdByName(context, 
						"com_renravel_zbi_tweet_send")).setEnabled(false);
			} else {
				tweetDialog.findViewById(ResourceUtility.getIdByName(context, 
						"com_renravel_zbi_tweet_send")).setEnabled(true);
			}
			// Update the text counter
			TextView textCounter = (TextView) tweetDialog.findViewById(
					ResourceUtility.getIdByName(context, "com_renravel_zbi_tweet_text_counter"));
			textCounter.setText(String.valueOf(modifiedTextLength + 20));
			if(modifiedTextLength > 140) { 
				textCounter.setTextColor(Color.RED);
			} else if (modifiedTextLength > 119) {
				textCounter.setTextColor(Color.YELLOW);
			} else {
				textCounter.setTextColor(Color.WHITE);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Not used.
	}
}
