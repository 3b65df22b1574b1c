package com.norvivia.spinner.free.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.widget.TextView;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.lib.Constants;
import com.norvivia.spinner.lib.activity.SplashScreenActivity;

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
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

}
