/*
 * Posts a status update to Twitter while a progress dialog covers the screen, then reports the
 * outcome in a toast. onPreExecute shows the dialog on the UI thread. doInBackground posts through
 * the TwitterSessionManager chosen by the free-app flag and returns its status code. onPostExecute
 * cancels the dialog and maps that code to a message.
 */
package com.norvivia.spinner.lib.activity.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.norvivia.spinner.R;
import com.norvivia.spinner.lib.Session;
import com.norvivia.spinner.lib.twitter.TwitterSessionManager;

public class PostTwitterUpdate extends AsyncTask<String, Void, Integer>
{
	private static final String TAG = PostTwitterUpdate.class.getSimpleName();
	private ProgressDialog progressDialog;
	private Context context;
		
	public PostTwitterUpdate(Context context)
	{
		this.context = context;
	}
	
	@Override
	protected void onPreExecute()
	{
		this.progressDialog = new ProgressDialog(context);
		final String text = context.getResources().getString(R.string.progress_please_wait);
        progressDialog.setMessage(text);
        progressDialog.setIndeterminate(true);
        // Cancelable, so the user may dismiss the dialog before the post finishes.
        progressDialog.setCancelable(true);
        progressDialog.show();
		super.onPreExecute();
	}
	
  	@Override
  	protected Integer doInBackground(String... params)
  	{
  		Log.d(TAG, "PostTwitterUpdate execute()");
		
  		String updateText = params[0];
  		boolean isFree = Session.getSession().isFreeApp(context);
		TwitterSessionManager twitterManager = TwitterSessionManager.getInstance(isFree);
		
  		return twitterManager.postUpdate(updateText);
  	}
  	

	@Override
	protected void onPostExecute(Integer result)
	{
		//Display Toast
		int messageId = R.string.twitter_update_failed;
		
		//try to cancel progress dialog
		progressDialog.cancel();	
		// Codes not listed keep the generic failure message; for example, 429 shows
		// twitter_update_failed.
		switch(result)
		{
			case 200:messageId= R.string.twitter_update_done;break;
			case 401:messageId= R.string.twitter_error_401;break;
			case 403:messageId= R.string.twitter_error_403;break;
			case 404:messageId= R.string.twitter_error_404;break;
			case 500:messageId= R.string.twitter_error_500;break;
			case 503:messageId= R.string.twitter_error_503;break;
			default:break;
		}		
		
		// For 401 no toast is shown; every other code shows its message centered on screen.
		if(result != 401)
		{
			Toast message = Toast.makeText(context, messageId, Toast.LENGTH_SHORT);
			message.setGravity(Gravity.CENTER, 0, 0);
			message.show();
		}
		
		super.onPostExecute(result);
	}  	

}
