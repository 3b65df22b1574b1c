/*
 * Shows web content in a WebView with JavaScript turned on and a progress bar window feature. It
 * hands the title and progress view ids to the base class, wires the logo to the spinner screen,
 * and calls callNextActivity once the views are ready. Menu actions go through the shared handler,
 * and the search key opens the search screen.
 */
package com.norvivia.spinner.free.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.norvivia.spinner.free.CommonOptionMenuHandler;
import com.norvivia.spinner.free.R;
import com.norvivia.spinner.lib.activity.AbstractWebViewActivity;
import com.norvivia.spinner.lib.util.OptionsMenuFactory;

public class WebViewActivity extends AbstractWebViewActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // requestFeature must be called before setContentView, or Android throws an exception.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);

        setContentView(R.layout.web);

        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);

        // View ids the base class uses for its title and progress bar.
        actionBarTitle = R.id.ActionbarTitle;
        actionBarProgress = R.id.ProcessingDetailsProgressBar;

        Button spoonButton = (Button) findViewById(R.id.SpoonLogo);
        spoonButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent("com.norvivia.spinner.free.SPINNER");
                startActivity(intent);
            }
        });

        // Runs last, after the WebView and the view ids are set.
        callNextActivity();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.option_menu, menu);
        getLayoutInflater().setFactory(OptionsMenuFactory.createDefaultFactory(this));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        CommonOptionMenuHandler.changeMenuItemIconToSelected(this, item);
        return CommonOptionMenuHandler.onOptionsItemSelected(item.getItemId(), this);
    }

    @Override
    public boolean onSearchRequested()
    {
        // Opens the search screen through its intent action instead of the system search.
        Intent intent = new Intent("com.norvivia.spinner.SEARCH");
        startActivity(intent);
        return false;
    }
}
