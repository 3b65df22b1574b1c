/*
 * Wraps twitter4j for posting, following and checking authorization, keeping one Twitter client in
 * static fields that every instance reads and replaces. The constructor restores a client from an
 * access token saved in shared preferences. Without a saved token the client stays null, and each
 * API method then does nothing or returns null or false. authorize() builds a client with consumer
 * credentials only and starts OAuthRequestTokenTask, which fetches a request token in the
 * background, stores it statically and opens TwitterActivity. That activity loads the
 * authentication page, catches the redirect to the configured callback URL, exchanges the verifier
 * for an access token, saves it and reports to the static AuthListener.
 */
package com.renravel.zbi.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.renravel.zbi.Config;
import com.renravel.zbi.ZBi;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterUtility
{
    /**
     * Static, so a listener set through any instance is the one that both the request task and
     * TwitterActivity report to.
     */
    private static AuthListener authListener;

    private static Config config;
    private Context context;
    private String consumerKey;
    private String consumerSecret;
    /**
     * Set by OAuthRequestTokenTask on success. TwitterActivity reads it to load the authentication
     * URL and to exchange the verifier. It is static because the activity is started by Intent and
     * holds no reference to this object.
     */
    private static RequestToken requestToken;
    /**
     * Reassigned by each constructor call; TwitterActivity writes the new access token pair into
     * it.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * Static and reassigned by each constructor, authorize() and deauthorize(), so a change made
     * through one instance affects all instances; null means no usable client.
     */
    private static Twitter twitter;

    public TwitterUtility(Context context, String consumerKey,
        String consumerSecret)
    {
        this.context = context;
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;

        // The config supplies the preference file name here and the OAuth callback URL used later
        // by the request task and the activity.
        config = ZBi.getInstance().getConfig();

        sharedPreferences = context.getSharedPreferences(config
            .getPropertyString(Config.Property.TwitterSharedPreferenceName),
            Context.MODE_PRIVATE);

        twitter = getAuthorizedTwitter(consumerKey, consumerSecret);
    }

    /**
     * Returns a client only when both the token and its secret were saved by an earlier successful
     * authorization. If either one is missing it returns null.
     */
    private Twitter getAuthorizedTwitter(String consumerKey,
        String consumerSecret)
    {
        Twitter twitter = null;

        Log.d(getClass().getSimpleName(), "getAuthorizedTwitter");

        String token = sharedPreferences.getString("oauth_token", null);
        String secret = sharedPreferences.getString("oauth_token_secret", null);

        Log.d(getClass().getSimpleName(), "token, secret present: "
            + (token != null) + ", " + (secret != null));

        if (token != null && secret != null)
        {
            AccessToken accessToken = new AccessToken(token, secret);

            // The no-argument factory uses twitter4j's default configuration, so the consumer and
            // access credentials are set on the instance afterwards.
            twitter = new TwitterFactory().getInstance();

            twitter.setOAuthConsumer(consumerKey, consumerSecret);
            twitter.setOAuthAccessToken(accessToken);
        }

        return twitter;
    }

    /**
     * Starts the OAuth flow without blocking; the outcome arrives later through the AuthListener.
     * From here on twitter is non-null even though no access token exists yet, so the API methods
     * will attempt their requests.
     */
    public void authorize()
    {
        Log.d(getClass().getSimpleName(), "authorize");

        ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();

        configurationBuilder.setOAuthConsumerKey(consumerKey);
        configurationBuilder.setOAuthConsumerSecret(consumerSecret);

        Configuration configuration = configurationBuilder.build();

        twitter = new TwitterFactory(configuration).getInstance();

        // TwitterActivity later completes the exchange on this same client through the static
        // field.
        new OAuthRequestTokenTask(twitter, context).execute();
    }

    /**
     * Removes only the saved token pair, so the next constructor call yields a null client.
     * Nulling the static client turns every API method on every instance into a no-op immediately.
     */
    public void deauthorize()
    {
        Log.d(getClass().getSimpleName(), "deauthorize");

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.remove("oauth_token");
        editor.remove("oauth_token_secret");
        // commit() writes synchronously, so an instance constructed right afterwards no longer
        // finds the tokens.
        editor.commit();

        twitter = null;
    }

    /**
     * Returns the followed user. It returns null when not authorized or when the call throws; the
     * exception is only printed.
     */
    public User follow(String screenName)
    {
        User user = null;

        Log.d(getClass().getSimpleName(), "follow");

        if (twitter != null)
        {
            try
            {
                user = twitter.createFriendship(screenName);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return user;
    }

    public AuthListener getAuthListener()
    {
        return authListener;
    }

    /**
     * Returns null both when there is no client and when the lookup throws.
     */
    public String getAuthorizedScreenName()
    {
        String screenName = null;

        Log.d(getClass().getSimpleName(), "getAuthorizedScreenName");

        if (twitter != null)
        {
            try
            {
                screenName = twitter.getScreenName();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return screenName;
    }

    /**
     * Tests authorization with a live account-settings request rather than by checking for a
     * client. Any exception, whether from the server or the network, therefore gives false.
     */
    public boolean isAuthorized()
    {
        boolean isAuthorized = false;

        Log.d(getClass().getSimpleName(), "isAuthorized");

        if (twitter != null)
        {
            try
            {
                twitter.getAccountSettings();

                isAuthorized = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return isAuthorized;
    }

    /**
     * Reports whether sourceScreenName follows targetScreenName. False also stands for "not
     * authorized" and "request failed", so callers cannot tell these cases apart.
     */
    public boolean isFollowing(String sourceScreenName, String targetScreenName)
    {
        boolean isFollowing = false;

        Log.d(getClass().getSimpleName(), "isFollowing");

        if (twitter != null)
        {
            try
            {
                isFollowing = twitter.showFriendship(sourceScreenName,
                    targetScreenName).isTargetFollowedBySource();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return isFollowing;
    }

    /**
     * Replaces any listener set through another instance, since the field is static.
     */
    public void setAuthListener(AuthListener authListener)
    {
        TwitterUtility.authListener = authListener;
    }

    /**
     * Text-only post. Failures and the unauthorized case are silent apart from a printed stack
     * trace.
     */
    public void tweet(String status)
    {
        Log.d(getClass().getSimpleName(), "tweet");

        if (twitter != null)
        {
            try
            {
                twitter.updateStatus(status);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Attaches the decoded bytes as media named imagefile. If decoding fails, it falls back to
     * temp.jpg in the app cache directory. If that file is also absent, an exception goes to the
     * outer catch and nothing is posted.
     */
    public void tweet(String status, String imageBase64)
    {
        Log.d(getClass().getSimpleName(), "tweet");

        if (twitter != null)
        {
            try
            {
                StatusUpdate statusUpdate = new StatusUpdate(status);
                boolean base64Error = false;

                try
                {
                    // Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException,
                    // which switches to the cached-file fallback.
                    byte[] inBytes = Base64.decode(imageBase64,0);
                    ByteArrayInputStream iStream = new ByteArrayInputStream(
                        inBytes);

                    statusUpdate.setMedia("imagefile", iStream);
                }
                catch (IllegalArgumentException e)
                {
                    Log.d("TAG", "Base64 decode error: " + e.getMessage());
                    e.printStackTrace();

                    base64Error = true;
                }

                if (base64Error)
                {
                    // Fall back to an image previously cached on disk
                    String path = context.getCacheDir().getAbsolutePath()
                        + "/temp.jpg";

                    File f = new File(path);

                    if (f.exists())
                        statusUpdate.setMedia(f);
                    else
                        throw new Exception("base64 decode failed and temporary file doesn't exist");
                }

                twitter.updateStatus(statusUpdate);
            }
            catch (Exception e)
            {
                Log.d("TAG", "Pic Upload error: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Catches only TwitterException. Other runtime exceptions from updateStatus reach the caller,
     * unlike in the other tweet overloads.
     */
    public void tweet(StatusUpdate statusUpdate)
    {
        Log.d(getClass().getSimpleName(), "tweet");

        if (twitter != null)
        {
            try
            {
                twitter.updateStatus(statusUpdate);
            }
            catch (TwitterException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when not authorized; a failing request is only printed.
     */
    public void unfollow(String screenName)
    {
        Log.d(getClass().getSimpleName(), "unfollow");

        if (twitter != null)
        {
            try
            {
                twitter.destroyFriendship(screenName);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches a request token off the UI thread, because network calls may not run on Android's
     * main thread. It then opens TwitterActivity from onPostExecute, which runs on the UI thread.
     */
    protected class OAuthRequestTokenTask extends
        AsyncTask<Void, RequestToken, RequestToken>
    {
        private Context context;
        private Twitter twitter;

        public OAuthRequestTokenTask(Twitter twitter, Context context)
        {
            this.twitter = twitter;
            this.context = context;
        }

        @Override
        protected RequestToken doInBackground(Void... params)
        {
            RequestToken requestToken = null;

            try
            {
                // TwitterActivity watches for this same callback URL in shouldOverrideUrlLoading
                // to pick up the verifier.
                requestToken = twitter.getOAuthRequestToken(config
                    .getTwitterOAuthCallbackUrl());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return requestToken;
        }

        @Override
        protected void onPostExecute(RequestToken requestToken)
        {
            // On failure no activity opens and the AuthListener is told of the failure.
            if (requestToken != null)
            {
                // Must be stored before the activity starts, because the activity's onCreate
                // finishes at once if this is null.
                TwitterUtility.requestToken = requestToken;

                Toast.makeText(context,
                    "Please authorize this app!",
                    Toast.LENGTH_LONG).show();

                Intent intent = new Intent(context, TwitterActivity.class);
                // The context need not be an Activity, and starting an activity from a
                // non-Activity context requires NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            else if (authListener != null)
            {
                authListener.onFailure();
            }
        }
    }

    /**
     * Shows the Twitter authentication page in a WebView using the microsite layout with its
     * chrome hidden. When a listener is present, it finishes itself once the callback redirect has
     * been handled.
     */
    public static class TwitterActivity extends Activity
    {
        /**
         * Internal bridge from the verify task to the activity, which forwards each outcome to the
         * static AuthListener and then finishes.
         */
        public static interface OAuthVerifyTokenTaskResultListener
        {
            public void onCancel();
            public void onFailure();
            public void onSuccess();
        }

        protected class OAuthVerifyTokenTask extends
            AsyncTask<Void, AccessToken, AccessToken>
        {
            private OAuthVerifyTokenTaskResultListener listener;
            private SharedPreferences sharedPreferences;
            private Twitter twitter;
            private String verifier;
            /**
             * Carries a failure from the background thread to onPostExecute, which classifies it.
             */
            private Exception error;

            public OAuthVerifyTokenTask(Twitter twitter,
                SharedPreferences sharedPreferences, String verifier)
            {
                this.twitter = twitter;
                this.sharedPreferences = sharedPreferences;
                this.verifier = verifier;
            }

            /**
             * Any error is recorded here, and the failure and cancel callbacks are invoked later
             * on the UI thread.
             */
            @Override
            protected AccessToken doInBackground(Void... params)
            {
                AccessToken accessToken = null;

                try
                {
                    // Uses the static request token and the static client, so both must come from
                    // the same authorize() call.
                    accessToken = twitter.getOAuthAccessToken(requestToken,
                        verifier);
                }
                catch (TwitterException e)
                {
                    error = e;
                }
                catch (Exception e)
                {
                    // Non-Twitter exceptions are kept too; onPostExecute reports them as cancel
                    // rather than failure.
                    error = e;
                }

                return accessToken;
            }

            @Override
            protected void onPostExecute(AccessToken accessToken)
            {
                // The listener hears of success after the token is written, so code in onSuccess
                // that reads the preferences sees the new token.
                if (accessToken != null)
                {
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    editor.putString("oauth_token", accessToken.getToken());
                    editor.putString("oauth_token_secret",
                        accessToken.getTokenSecret());
                    editor.commit();

                    if (listener != null)
                    {
                        listener.onSuccess();
                    }
                }
                else if (error != null && listener != null)
                {
                    // A TwitterException is reported as failure and any other error as cancel.
                    // With no token and no recorded error, or with no listener, nothing is
                    // reported and the activity stays open.
                    if (error instanceof TwitterException)
                    {
                        listener.onFailure();
                    }
                    else
                    {
                        listener.onCancel();
                    }
                }
            }

            public void setListener(OAuthVerifyTokenTaskResultListener listener)
            {
                this.listener = listener;
            }
        }

        private static final String TAG = "TwitterActivity";

        /**
         * Delay in milliseconds before a resume that did not follow onStart is treated as settled;
         * see onUnverifiedResume.
         */
        protected static final int RESUME_DELAY = 200;

        /**
         * Calls a public no-argument WebView method by name through reflection. This covers API
         * levels where the method is not in the visible SDK; any lookup or invocation failure is
         * ignored.
         */
        static void callHiddenWebViewMethod(WebView webView, String methodName)
        {
            try
            {
                Method method =
                    WebView.class.getMethod(methodName);
                method.invoke(webView);
            }
            catch (Exception e)
            {
                // No such method.
            }
        }

        private Context context;
        private Handler handler;
        private boolean isPaused;
        private boolean resumedFromStart;
        private WebView webView;

        /**
         * Posts the update to the UI thread so it can be called from any thread. The back button
         * is enabled only while the WebView has history.
         */
        protected void enableDisableNavigationButtons(final WebView webView)
        {
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    findViewById(
                        ResourceUtility.getIdByName(context,
                            "com_renravel_zbi_bb_back_button"))
                        .setEnabled(webView.canGoBack());
                }
            });
        }

        /**
         * Back steps through WebView history and closes the activity once there is none; close
         * always finishes.
         */
        protected void initializeButtons(final WebView webView)
        {
            ((Button)findViewById(
                ResourceUtility.getIdByName(this,
                    "com_renravel_zbi_bb_back_button")))
                .setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
                        if (webView.canGoBack())
                        {
                            webView.goBack();
                        }
                        else
                        {
                            finish();
                        }
                    }
                });

            ((Button)findViewById(
                ResourceUtility.getIdByName(this,
                    "com_renravel_zbi_bb_close_button")))
                .setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
                        finish();
                    }
                });
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            context = this;
            // The layout and view ids are looked up by name at run time through ResourceUtility.
            setContentView(ResourceUtility.getLayoutByName(this,
                "com_renravel_zbi_microsite").intValue());

            // Hides the browser chrome, leaving only the back and close buttons for navigation.
            findViewById(ResourceUtility
                .getIdByName(this, "com_renravel_zbi_bb_chrome_layout"))
                .setVisibility(View.GONE);

            webView =
                (WebView)findViewById(ResourceUtility.getIdByName(this,
                    "com_renravel_zbi_micrositeWebview"));
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            webView.setWebViewClient(new WebViewClient()
            {
                public void onPageFinished(WebView view, String url)
                {
                    Log.d(TAG,
                        "onPageFinished: " + url);

                    // Hides the loading overlay once any page finishes, including pages reached by
                    // redirects.
                    findViewById(
                        ResourceUtility.getIdByName(context,
                            "com_renravel_zbi_loading_layout"))
                        .setVisibility(View.INVISIBLE);

                    enableDisableNavigationButtons(view);
                }

                public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl)
                {
                    Log.w(TAG,
                        "onReceivedError: " + description + ":" + failingUrl);

                    // Errors also hide the overlay, but the navigation buttons are left unchanged.
                    findViewById(
                        ResourceUtility.getIdByName(context,
                            "com_renravel_zbi_loading_layout"))
                        .setVisibility(View.INVISIBLE);
                }

                // Intercepts only the redirect to the configured callback URL and reads
                // oauth_verifier from its query, so "...?oauth_token=x&oauth_verifier=v" yields v.
                // Returning true keeps the WebView from loading the callback itself; all other
                // URLs return false and load normally.
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    boolean isOverridden = false;

                    if (url.startsWith(
                        config.getTwitterOAuthCallbackUrl()))
                    {
                        String verifier = Uri.parse(url).
                            getQueryParameter("oauth_verifier");

                        OAuthVerifyTokenTask verifyTokenTask =
                            new OAuthVerifyTokenTask(twitter, sharedPreferences,
                                verifier);

                        // Without an AuthListener the task still runs and saves the token, but it
                        // has no listener, so the activity does not finish.
                        if (authListener != null)
                        {
                            verifyTokenTask.setListener(
                                new OAuthVerifyTokenTaskResultListener()
                            {
                                public void onCancel()
                                {
                                    authListener.onCancel();
                                    finish();
                                }

                                public void onFailure()
                                {
                                    authListener.onFailure();
                                    finish();
                                }

                                public void onSuccess()
                                {
                                    authListener.onSuccess();
                                    finish();
                                }
                            });
                        }

                        verifyTokenTask.execute();

                        isOverridden = true;
                    }

                    return isOverridden;
                }
            });

            initializeButtons(webView);

            handler = new Handler();

            // Requires the static requestToken set by OAuthRequestTokenTask; opening this activity
            // any other way finishes it at once.
            if (requestToken == null)
            {
                finish();
                return;
            }

            // Opens the sign-in page for the stored request token; after sign-in, Twitter
            // redirects to the callback URL caught above.
            webView.loadUrl(requestToken.getAuthenticationURL());
        }

        @Override
        public void onPause()
        {
            // WebView.onPause is public from API 11; older versions reach it through reflection.
            if (Build.VERSION.SDK_INT >= 11)
            {
                webView.onPause();
            }
            else
            {
                callHiddenWebViewMethod(webView, "onPause");
            }

            // Read by the delayed runnable in onUnverifiedResume to drop a resume that was
            // followed by a pause.
            isPaused = true;

            super.onPause();
        }

        /**
         * Final, so subclasses hook into resume through onVerifiedResume instead.
         */
        @Override
        final protected void onResume()
        {
            super.onResume();

            onUnverifiedResume();
        }

        @Override
        public void onStart()
        {
            // Marks the next resume as following onStart, so it is handled immediately.
            resumedFromStart = true;

            super.onStart();
        }

        @Override
        public void onStop()
        {
            // Also set here so a pending delayed resume is skipped when the activity stops.
            isPaused = true;

            super.onStop();
        }

        /**
         * A resume right after onStart runs onVerifiedResume at once. Any other resume waits
         * RESUME_DELAY (200 ms) and runs only if onPause or onStop has not set isPaused in the
         * meantime. For example, a resume followed by a pause 100 ms later skips onVerifiedResume
         * entirely.
         */
        protected void onUnverifiedResume()
        {
            isPaused = false;

            if (resumedFromStart)
            {
                onVerifiedResume();

                resumedFromStart = false;
            }
            else
            {
                if (handler != null)
                {
                    handler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            if (!isPaused)
                            {
                                onVerifiedResume();
                            }
                        }
                    }, RESUME_DELAY);
                }
            }
        }

        /**
         * Counterpart to onPause: resumes the WebView directly on API 11 and later, and through
         * reflection before that.
         */
        public void onVerifiedResume()
        {
            if (Build.VERSION.SDK_INT >= 11)
            {
                webView.onResume();
            }
            else
            {
                callHiddenWebViewMethod(webView, "onResume");
            }
        }
    }

    /**
     * Outcomes of authorize(): success after the access token is saved; failure when the request
     * token cannot be fetched or the exchange raises a TwitterException; cancel for any other
     * exchange error.
     */
    public static interface AuthListener
    {
        public void onCancel();
        public void onFailure();
        public void onSuccess();
    }
}
