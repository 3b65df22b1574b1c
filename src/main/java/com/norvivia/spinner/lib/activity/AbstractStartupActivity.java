/*
 * Before the framework's own onCreate runs, this base activity sets up connectivity status and
 * starts a background task that checks the external storage directory size. A failure of that
 * check is only logged. Subclasses reach the shared session through a protected field set when the
 * activity is constructed.
 */
package com.norvivia.spinner.lib.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.norvivia.spinner.lib.Session;
import com.norvivia.spinner.lib.util.ConnectionStatusUtil;
import com.norvivia.spinner.lib.util.ExternalStorageUtil;

import java.io.IOException;

public class AbstractStartupActivity extends Activity {

    private static final String TAG = AbstractStartupActivity.class.getSimpleName();
    protected Session session = Session.getSession();    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        // preload runs before super.onCreate, so both steps have started before any subclass code
        // that follows its own super.onCreate call.
        preload();
        super.onCreate(savedInstanceState);
        
    }


	protected void preload() {
		// setup the conectivity information
		ConnectionStatusUtil.initialize(this);
		
		// check the external storage in the background
		InitializationAsyncTask initializer = new InitializationAsyncTask();
		initializer.execute();
	}

    class InitializationAsyncTask extends AsyncTask<Void, Void, Void> {
    	
		@Override
		protected Void doInBackground(Void... params) {
			
			try{
				// An IOException is only logged, so startup goes on. The task returns null because
				// it has no result to deliver.
				ExternalStorageUtil.checkExternalDirectorySize();
			}catch (IOException e) {
				Log.e(TAG, "Check for External Storage cannot be performed."  );
			}	
			return null;
		}    	
    }
}
