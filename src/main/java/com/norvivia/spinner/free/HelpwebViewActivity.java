package com.norvivia.spinner.free;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Web page opened from the legacy settings, sign-in and registration screens. The int extra under
 * the key R.string.webView_to_fetch is the id of the view that was tapped; the help button opens
 * the help page. The code names no address for the terms and privacy links, so those load nothing.
 */
public class HelpwebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        int page = getIntent().getIntExtra(getString(R.string.webView_to_fetch), 0);
        if (page == R.id.settings_help_button) {
            webView.loadUrl(getString(R.string.allrecipes_help));
        }
    }
}
