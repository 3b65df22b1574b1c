package com.norvivia.spinner.free.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.widget.TextView;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.lib.AllrecipesApplication;
import com.norvivia.spinner.lib.Constants;
import com.norvivia.spinner.lib.Session;
import com.norvivia.spinner.lib.activity.SplashScreenActivity;
import com.norvivia.spinner.lib.api.DinnerSpinnerServiceFactory;

/**
 * In this screen the user can see an image with the logo and a copyright
 * message. Afterwards the spinner is shown.
 * 
 * @see SplashScreenActivity
 */
public class SplashActivity extends SplashScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        TextView copyrightText = (TextView) findViewById(R.id.copyright_text);
        setCopyrightContent(copyrightText);
        // The superclass moves on to this action after the splash, so the free spinner follows it.
        nextAction = Constants.SPINNER_FREE_ACTION;
        // The version check sends this app's version: the Session gets the system info (as the
        // spinner fills it) and the service's User-Agent header is built again from it.
        Session.getSession().setSystemInfo(((AllrecipesApplication) getApplication()).getSystemInfo());
        DinnerSpinnerServiceFactory.getInstance(this).loadCommonHeaders();
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

}
