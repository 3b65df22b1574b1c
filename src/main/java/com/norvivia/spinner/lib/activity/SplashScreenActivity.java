/*
 * Shows a splash screen for Constants.SPLASH_SHOW_TIME, then either starts the activity named by
 * nextAction or first runs a server version check in the background. The delayed Runnable is
 * posted in onCreate, removed in onPause and re-posted in onResume while still pending, so the
 * wait starts over after the user returns. The paused and pending flags let a finished check act
 * only when the activity is in front and nothing has been launched yet. An up-to-date result opens
 * the next screen, an outdated one shows an upgrade dialog, and failures show a dialog chosen by
 * error code.
 */
package com.norvivia.spinner.lib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvivia.spinner.R;
import com.norvivia.spinner.lib.Constants;
import com.norvivia.spinner.lib.api.DinnerSpinnerService;
import com.norvivia.spinner.lib.api.DinnerSpinnerServiceException;
import com.norvivia.spinner.lib.api.DinnerSpinnerServiceFactory;
import com.norvivia.spinner.lib.bean.ActionResponse;
import com.norvivia.spinner.lib.bean.ErrorMessage;
import com.norvivia.spinner.lib.bean.VersionCheck;
import com.norvivia.spinner.lib.util.CommonAlertHandler;
import com.norvivia.spinner.lib.util.ConnectionStatusUtil;

import java.util.Calendar;

public class SplashScreenActivity extends Activity {

  static final String TAG = SplashScreenActivity.class.getSimpleName();

  /**
   * Created with the activity on the main thread, so callSpinner runs on the UI thread.
   */
  private Handler mHandler = new Handler();
  
  /**
   * Intent action of the screen to open after the splash; it must be set before the timer fires.
   */
  protected String nextAction;
  /**
   * An empty string means the server gave no value, and the dialog falls back to the layout's text
   * and the market link.
   */
  protected String newerVersionMessage = "";
  protected String updateUri = "";
  protected boolean performCheckVersion = true;

  private boolean paused = false;

  /**
   * Stays true until a next screen has been chosen, either directly in callNextActivity or by a
   * check result that is acted upon.
   */
  private boolean pending = true;
  
  private Runnable callSpinner = new Runnable() {

    public void run() {
      callNextActivity();
      Log.d(TAG, "calling next activity");
    }
  };
  
  protected void setCopyrightContent(TextView copyrightText) {
    Calendar cal = Calendar.getInstance();
    String text = getString(R.string.copyright);
    String copyright = String.format(text, cal);
    copyrightText.setText(copyright);
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    // CommonAlertHandler is tried first; only when it returns null is the version dialog built
    // here, and other unknown ids yield null.
    Dialog dialog = CommonAlertHandler.createDialog(id, this);
    if (dialog == null) {
      switch (id) {
        // check version dialog
        case Constants.DIALOG_CHECK_VERSION:
          LayoutInflater mInflater = getLayoutInflater();
          View v = mInflater.inflate(R.layout.checkversion, null);
          TextView text = (TextView) v.findViewById(R.id.checkVersionText);
          if (!"".equals(newerVersionMessage)) {
        	  text.setText(newerVersionMessage);
          }
          Button upgradeNow = (Button) v.findViewById(R.id.UpgradeNow);
          upgradeNow.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View view) {
              // Both buttons open the market link formatted with the package name, unless the
              // server sent a non-empty update URI, which takes its place.
              String template = getString(R.string.market_link);
              String pkg = getApplication().getPackageName();
              String uri = String.format(template, pkg);
              if (!"".equals(updateUri))
                uri = updateUri;
              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
               
              startActivity(intent);
            }
          });
          
          Button showDetails = (Button) v.findViewById(R.id.ShowDetails);
          showDetails.setOnClickListener(new View.OnClickListener() { 
              public void onClick(View view) {
                String template = getString(R.string.market_link);
                String pkg = getApplication().getPackageName();
                String uri = String.format(template, pkg);
                if (!"".equals(updateUri))
                  uri = updateUri;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                 
                startActivity(intent);
              }
            });
          
          Button remindLater = (Button) v.findViewById(R.id.RemindMeLater);
          remindLater.setOnClickListener(new View.OnClickListener() { 
              public void onClick(View v) {
                Log.d(TAG, "onClick() view=" + v);
                Intent intent = new Intent(nextAction);
                startActivity(intent);
              }
          });

          // The dialog is not cancelable, so the back key cannot dismiss it and the user has to
          // choose one of its buttons.
          dialog = new AlertDialog.Builder(this).setTitle("").setView(v).setCancelable(false).create();
          break;
      }
    }
    return dialog;
  }

  @Override
  public void onBackPressed() {
    Log.d( TAG, "onBackPressed()" );
    super.onBackPressed();
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ConnectionStatusUtil.initialize(this);
    mHandler.postDelayed(callSpinner, Constants.SPLASH_SHOW_TIME);
  }

  /**
   * When the version check is off, pending is cleared here, because no later result will clear it.
   */
  protected void callNextActivity() {
    runOnUiThread(new Runnable() {
      public void run() {
        if (performCheckVersion) {
          CheckApplicationVersion checkVersion = new CheckApplicationVersion();
          checkVersion.execute();
        } else {
          pending = false;
          Intent intent = new Intent(nextAction);
          startActivity(intent);
        }
      }
    });
    
  }
  
  @Override
  protected void onPause() {
    // Removing the callback stops the timer from launching the next screen while the user is away.
    mHandler.removeCallbacks(callSpinner);
    paused = true;
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The first onResume after onCreate sees paused as false and does not post a second timer. A
    // check whose result arrived while paused left pending true, so the timer is posted again and
    // the check runs once more.
    if (paused && pending) {
      mHandler.removeCallbacks(callSpinner);
      mHandler.postDelayed(callSpinner, Constants.SPLASH_SHOW_TIME);
    }
    paused = false;
  }

  class CheckApplicationVersion extends AsyncTask<Void, Void, ActionResponse<VersionCheck>> {

    @Override
    protected ActionResponse<VersionCheck> doInBackground(Void... params) {
      // The response is created up front so that the catch block can fill in status 2 and error
      // code "-1".
      ActionResponse<VersionCheck> response = new ActionResponse<VersionCheck>(); 
      DinnerSpinnerService service = DinnerSpinnerServiceFactory.getInstance(SplashScreenActivity.this);
      try {
        response = service.checkVersion();
      } catch (DinnerSpinnerServiceException e) {
        Log.e(TAG, "Exception checking application version - " + e.getMessage(), e);
        ErrorMessage errorMessage = new ErrorMessage("-1", "DinnerSpinnerServiceException");
        response.setStatus(2);
        response.setError(errorMessage);
      }
      return response;
    }

    @Override
    protected void onPostExecute(ActionResponse<VersionCheck> result) {
      // A result that arrives while paused, or after a screen was already launched, is ignored.
      if(!paused && pending){
        pending = false;
        // Status 1 is the only success; any other status, including the 2 set on exception, takes
        // the error branch, where the code string is compared with the decimal forms of the HTTP
        // constants.
        if (result.getStatus() == 1) {
          VersionCheck serverResponse = result.getResponseObject();
          if (!serverResponse.isCurrentVersion()) {
            SplashScreenActivity.this.newerVersionMessage = serverResponse.getNotCurrentMessage();
            SplashScreenActivity.this.updateUri = serverResponse.getUpdateUri();
            showDialog(Constants.DIALOG_CHECK_VERSION);
          } else {
            Intent intent = new Intent(nextAction);
            startActivity(intent);
          }
        } else {
          ErrorMessage error = result.getError();
          if (error != null) {
            if (error.getCode().equals(String.valueOf(Constants.HTTP_CANNOT_CONNECT)))
              showDialog(Constants.DIALOG_CONNECTION);
            else
              if (error.getCode().equals(String.valueOf(Constants.HTTP_INTERNAL_ERROR)))
               showDialog(Constants.DIALOG_SERVER_ERROR);
              else
                showDialog(Constants.DIALOG_ERROR);
          } else 
            showDialog(Constants.DIALOG_ERROR);
        }
      }
      super.onPostExecute(result);
    }
   
  }

}
