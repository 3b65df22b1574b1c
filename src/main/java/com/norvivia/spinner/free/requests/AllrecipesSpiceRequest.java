/*
 * Base for the app's API requests. It chooses a bearer token when constructed (the user token if
 * logged in, else the client token) and gives subclasses default headers and a RestTemplate with
 * form, string and Jackson converters. Callers go through checkTokenAndExecute, which saves the
 * manager, request, cache key, expiry and listener in fields, then refreshes an expired client
 * token, then an expired user token, before executing the saved request. User tokens are refreshed
 * with RxJava on an io thread and observed on the main thread by the shared newUserTokenObserver.
 * Refresh failures reach the saved listener as SpiceExceptions. Static helpers turn a
 * SpiceException into a status code or an error dialog.
 */
package com.norvivia.spinner.free.requests;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;

import com.norvivia.spinner.free.ForgotPasswordActivity;
import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.SignInActivity;
import com.norvivia.spinner.free.helpers.DeviceInfo;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;
import com.norvivia.spinner.free.models.Token;
import com.norvivia.spinner.free.models.UserToken;
import com.norvivia.spinner.free.services.ARSpiceService;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpHeaders;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

// Base class for all API requests - adds header information to all requests
public abstract class AllrecipesSpiceRequest<RESULT> extends SpringAndroidSpiceRequest<RESULT> {

    /**
     * hasExpiredCredentials checks whether the server's error_reason contains this substring.
     */
    public static final String ERROR_REASON_EXPIRED_PASSWORD = "expired_credentials";

    protected Context mContext;
    /**
     * configureAccessToken sets this in the constructor and again after each token refresh.
     * getDefaultHttpHeaders reads it when a subclass builds its request. A refresh updates only
     * the object whose checkTokenAndExecute ran, so the new token reaches the header when that
     * object is also the request executed.
     */
    protected String mToken;
    private final SharedPrefsManager mPrefsManager;

    // Data for refreshing tokens
    private SpiceManager mSpiceManager;
    /**
     * checkTokenAndExecute assigns these fields before starting any refresh, so each refresh
     * callback finds them set. A second call on the same instance overwrites them.
     */
    private Object mRequestCacheKey;
    private long mCacheExpiryDuration;
    private SpiceRequest mSpiceRequest;
    private RequestListener mRequestListener;

    public AllrecipesSpiceRequest(Class<RESULT> result, Context context) {
        super(result);
        mContext = context;
        mPrefsManager = SharedPrefsManager.get(mContext);

        // The token is resolved once here from SharedPrefsManager. Subclasses that build headers
        // later still see this value unless a refresh runs configureAccessToken again.
        configureAccessToken();
    }

    public static void processErrorFromStatusCode(final Activity context, SpiceException spiceException) {
        // dont need dialog box if activity is gone
        if (context == null) {
            // Without an activity there is nowhere to show a dialog or start SignInActivity, so
            // the error is dropped.
            return;
        }

        int errorCode = 0;
        String errorMessage = "";

        // Only a Spring HttpClientErrorException (a 4xx) supplies a status. Any other cause leaves
        // errorCode at 0, so the exception type checks below decide the message.
        if (spiceException.getCause() instanceof HttpClientErrorException) {
            HttpClientErrorException e = (HttpClientErrorException) spiceException.getCause();
            errorCode = e.getStatusCode().value();
        }

        // if the request is 401 and we have token, present SignInActivity
        if (SharedPrefsManager.get(context).isUserLoggedIn() && errorCode == 401) {
            Intent intent = new Intent(context, SignInActivity.class);
            context.startActivity(intent);
            return;
        }

        // For example, a 404 cause shows error_404, and a 418 maps to an empty message and returns
        // below without a dialog. A NoNetworkException with no HTTP cause shows error_no_network,
        // while a NetworkException or a TimeoutException cause shows error_500.
        if (errorCode != 0) {
            errorMessage = errorMessageForStatusCode(context, errorCode);
        } else if (spiceException instanceof NoNetworkException) {
            errorMessage = context.getString(R.string.error_no_network);
        } else if (spiceException instanceof NetworkException || spiceException.getCause() instanceof TimeoutException) {
            errorMessage = context.getString(R.string.error_500);
        }

        // Don't create an AlertDialog with an empty string
        if (errorMessage.isEmpty()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(errorMessage);
        builder.setPositiveButton(R.string.error_button, new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // finish the activity on recipe-related screens, otherwise just dismiss the dialog
                String contextName = context.getClass().getName();
                // The match is by substring of the class name, so any activity whose name contains
                // one of these strings (for example "EditRecipeActivity") is finished when the
                // button is pressed.
                if (contextName.contains("RecipeActivity")
                        || contextName.contains("VideoPlaybackActivity")
                        || contextName.contains("NutritionActivity")
                        || contextName.contains("MorePhotosActivity")
                        || contextName.contains("WriteReviewActivity")) {
                    context.finish();
                } else {
                    dialog.dismiss();
                }
            }
        });

        // Cancelling the dialog finishes the same set of screens. On any other screen the dialog
        // simply closes.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                String contextName = context.getClass().getName();
                if (contextName.contains("RecipeActivity")
                        || contextName.contains("VideoPlaybackActivity")
                        || contextName.contains("NutritionActivity")
                        || contextName.contains("MorePhotosActivity")
                        || contextName.contains("WriteReviewActivity")) {
                    context.finish();
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Unlike processErrorFromStatusCode, this maps any NoNetworkException or NetworkException to
     * 500. It returns 0 when there is no 4xx cause and neither exception type applies, including a
     * bare TimeoutException cause.
     */
    public static int returnStatusCode(Context context, SpiceException spiceException) {
        int errorCode = 0;

        if (spiceException.getCause() instanceof HttpClientErrorException) {
            HttpClientErrorException e = (HttpClientErrorException) spiceException.getCause();
            errorCode = e.getStatusCode().value();
        } else if ((spiceException instanceof NoNetworkException) || (spiceException instanceof NetworkException)) {
            errorCode = 500;
        }

        return errorCode;
    }

    /**
     * An empty result, from a null context or an unlisted code, tells processErrorFromStatusCode
     * to skip the dialog.
     */
    private static String errorMessageForStatusCode(Context context, int errorCode) {
        String errorMessage = "";
        if (context != null) {
            switch (errorCode) {
                case 400:
                    errorMessage = context.getString(R.string.error_400);
                    break;
                case 401:
                    errorMessage = context.getString(R.string.error_401);
                    break;
                case 404:
                    errorMessage = context.getString(R.string.error_404);
                    break;
                case 409:
                    errorMessage = context.getString(R.string.error_409);
                    break;
                case 415:
                    errorMessage = context.getString(R.string.error_415);
                    break;
                case 500:
                    errorMessage = context.getString(R.string.error_500);
                    break;
                case 503:
                    errorMessage = context.getString(R.string.error_503);
                    break;
                default:
                    break;
            }
        }

        return errorMessage;
    }

    /**
     * The generic request and listener are saved in raw-typed fields, so performExecuteRequest can
     * run them later from any refresh callback.
     */
    public <T> void checkTokenAndExecute(SpiceManager spiceManager, SpiceRequest<T> spiceRequest, Object requestCacheKey, long cacheExpiryDuration, RequestListener<T> requestListener) {
        mSpiceManager = spiceManager;
        mSpiceRequest = spiceRequest;
        mRequestCacheKey = requestCacheKey;
        mCacheExpiryDuration = cacheExpiryDuration;
        mRequestListener = requestListener;

        // If the clientToken is expired, refresh it and then call userTokenRefresh
        // else if the userToken is expired, refresh it and then execute the API request
        // else immediately execute the API request
        if (mPrefsManager.shouldRefreshClientToken()) {
            getRefreshedClientToken(mSpiceManager);
        } else if (mPrefsManager.shouldRefreshUserToken()) {
            refreshUserToken();
        } else {
            performExecuteRequest();
        }
    }

    // FETCH A NEW CLIENT TOKEN
    private void getRefreshedClientToken(SpiceManager spiceManager) {
        // Build spice service
        ARSpiceService spiceService = new ARSpiceService();
        // Build custom spiceRequest
        ClientTokenRequest clientTokenRequest = new ClientTokenRequest(mContext, "change_me");
        clientTokenRequest.setRestTemplate(spiceService.createRestTemplate());
        // Execute SpiceRequest on SpiceManager
        spiceManager.execute(clientTokenRequest, null, -1L, new RequestListener<Token>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Crashlytics.getInstance().core.log("client token onError: " + spiceException.toString());

                if (mRequestListener != null) {
                    // When the client token cannot be renewed, the saved request is never executed
                    // and the listener gets the wrapped cause instead.
                    mRequestListener.onRequestFailure(new SpiceException("Failed client token renewal", spiceException));
                }
            }

            @Override
            public void onRequestSuccess(Token token) {
                // re-config access token
                configureAccessToken();

                // Both tokens can be stale at once, so a fresh client token still leads to the
                // user token check before the request runs.
                if (mPrefsManager.shouldRefreshUserToken()) {
                    refreshUserToken();
                }
                else {
                    performExecuteRequest();
                }
            }
        });
    }


    // FETCH A NEW USER TOKEN
    private void refreshUserToken() {
        Observable<UserToken> refreshedUserTokenObservable;

        // Always just use the refresh token if we have it
        if (TextUtils.isEmpty(mPrefsManager.getRefreshToken())) {
            legacyRefreshUserToken();
        }
        else {
            refreshedUserTokenObservable = getRefreshedUserTokenWithRefreshToken();
            // Subscribing starts the refresh on an io thread. newUserTokenObserver then executes
            // the saved request on the main thread, or reports the failure.
            refreshedUserTokenObservable.subscribe(newUserTokenObserver);
        }
    }

    private Observable<UserToken> getRefreshedUserTokenWithRefreshToken() {
        return Observable.create(new Observable.OnSubscribe<UserToken>() {
            @Override
            public void call(Subscriber<? super UserToken> subscriber) {
                String refreshToken = mPrefsManager.getRefreshToken();

                // Build spice service
                ARSpiceService spiceService = new ARSpiceService();
                // Build custom spiceRequest
                RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest(mContext, refreshToken);

                refreshTokenRequest.setRestTemplate(spiceService.createRestTemplate());
                // This network call is synchronous inside the io-thread subscription. An exception
                // thrown here reaches newUserTokenObserver.onError, which is how its
                // HttpClientErrorException check receives server errors.
                UserToken result = refreshTokenRequest.loadDataFromNetwork();
                // mToken is re-read from preferences before onNext, so the request executed next
                // sends whatever token preferences now hold.
                configureAccessToken();
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private void performExecuteRequest() {
        // All three success paths end here: no refresh needed, the client token refreshed, or the
        // user token refreshed.
        mSpiceManager.execute(mSpiceRequest, mRequestCacheKey, mCacheExpiryDuration, mRequestListener);
    }

    // set mToken variable with proper value based on login state
    private void configureAccessToken() {
        if (mPrefsManager.isUserLoggedIn()) {
            mToken = mPrefsManager.getUserToken();
        } else {
            mToken = mPrefsManager.getClientToken();
        }
    }

    // add standard headers
    protected HttpHeaders getDefaultHttpHeaders() {
        HttpHeaders headers = new HttpHeaders();
        headers.setUserAgent(DeviceInfo.getUserAgent(mContext));
        headers.set("Authorization", "Bearer " + mToken);
        return headers;
    }

    // add message converters
    @Override
    public RestTemplate getRestTemplate() {
        // The template is created once and saved with setRestTemplate, so later calls reuse it. A
        // template set from outside, as the token requests do, is returned unchanged.
        RestTemplate template = super.getRestTemplate();

        if (template == null) {
            template = new RestTemplate();

            ArrayList<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
            messageConverters.add(new FormHttpMessageConverter());
            messageConverters.add(new StringHttpMessageConverter());
            // Spring tries converters in list order for each body type. String bodies therefore go
            // through StringHttpMessageConverter and model objects through Jackson.
            messageConverters.add(new MappingJackson2HttpMessageConverter());

            template.setMessageConverters(messageConverters);
            setRestTemplate(template);
        }

        return template;
    }

    @Override
    public RESULT loadDataFromNetwork() throws RestClientException {
        // Subclasses override this. The base version does no network work and returns null.
        return null;
    }

    // USER TOKEN METHODS
    // Fetch a new user token from the stored login credentials when no refresh token is available
    private void legacyRefreshUserToken() {
        // This repeats refreshUserToken's check. If a refresh token exists, the method returns
        // without running the saved request or notifying its listener.
        if (!TextUtils.isEmpty(mPrefsManager.getRefreshToken())) {
            // We have a refresh token - the legacy path is not needed
            return;
        }

        Observable<UserToken> refreshedUserTokenObservable;
        // Login type 0 re-authenticates with the stored username and password, and type 1 goes
        // through Facebook. Any other value starts nothing, so neither the request nor the
        // listener is called.
        switch (mPrefsManager.getSocialLoginType()) {
            case 0:
                refreshedUserTokenObservable = getRefreshedUserTokenWithUsernameAndPassword();
                refreshedUserTokenObservable.subscribe(newUserTokenObserver);
                break;
            case 1:
                Observable.create(getFacebookSessionAndToken)
                        // if the access token is null or invalid, operation will stop
                        // emitting items vs throwing a NullPointerException
                        .filter(new Func1<String, Boolean>() {
                            @Override
                            public Boolean call(String token) {
                                return token != null && !token.equals("");
                            }
                        })
                        .flatMap(new Func1<String, Observable<UserToken>>() {
                            @Override
                            public Observable<UserToken> call(String access_token) {
                                // Only a non-empty token gets past the filter above, so each
                                // Facebook access token emitted here becomes one social token
                                // request.
                                return getRefreshedUserTokenWithSocial("facebook", access_token);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(newUserTokenObserver);
                break;
            default:
                break;
        }
    }

    /**
     * This observer is shared by the refresh-token, password and Facebook paths, so its callbacks
     * decide what every user token refresh does next.
     */
    Observer<UserToken> newUserTokenObserver = new Observer<UserToken>() {

        @Override
        public void onCompleted() {
            // Do nothing
        }

        @Override
        public void onError(Throwable e) {
            logCustomEvent("User token refresh failed", e);
            // Only a 4xx response body is parsed. If it reports expired credentials, the user is
            // logged out and ForgotPasswordActivity opens with an explanatory message.
            if (e instanceof HttpClientErrorException) {
                HttpClientErrorException clientErrorException = (HttpClientErrorException) e;

                JSONObject httpErrorJson = null;
                try {
                    httpErrorJson = new JSONObject(clientErrorException.getResponseBodyAsString());
                    if (hasExpiredCredentials(httpErrorJson)) {
                        String username = mPrefsManager.getUsername();
                        // The username is forwarded only if it looks like an email address. For
                        // example, "cook42" becomes a null "forgot.email" extra.
                        if (!Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
                            username = null;
                        }

                        SharedPrefsManager.get(mContext).logOut();

                        Intent intent = new Intent(mContext, ForgotPasswordActivity.class);
                        intent.putExtra("forgot.message", mContext.getString(R.string.forgot_header_expired_credentials));
                        intent.putExtra("forgot.email", username);
                        mContext.startActivity(intent);
                    }
                } catch (JSONException e1) {

                }

            }

            // The listener is still told of the failure after ForgotPasswordActivity opens, so the
            // caller's own failure handling also runs.
            if (mRequestListener != null) {
                mRequestListener.onRequestFailure(new SpiceException("Failed user token renewal, login type = " + mPrefsManager.getSocialLoginType(), e));
            }
        }

        @Override
        public void onNext(UserToken userToken) {
            // The emitted token is not used directly. The header value comes from mToken, which
            // the emitting Observable already refreshed with configureAccessToken.
            performExecuteRequest();
        }
    };

    // Log a custom analytics event describing a failed user token refresh
    private void logCustomEvent(String errorMessage, Throwable e) {
        CustomEvent customEvent = new CustomEvent(errorMessage);
        if (e != null && !TextUtils.isEmpty(e.getLocalizedMessage())) {
            customEvent.putCustomAttribute("Description", e.getLocalizedMessage());
        }

        // The event records the error description when there is one, the login type and only
        // whether a refresh token exists, never the token itself.
        customEvent.putCustomAttribute("Login Type", mPrefsManager.getSocialLoginType());

        if (TextUtils.isEmpty(mPrefsManager.getRefreshToken())) {
            customEvent.putCustomAttribute("Refresh Token", "Not Available");
        }
        else {
            customEvent.putCustomAttribute("Refresh Token", "Available");
        }

        Answers.getInstance().logCustom(customEvent);
    }

    private Observable<UserToken> getRefreshedUserTokenWithUsernameAndPassword() {
        return Observable.create(new Observable.OnSubscribe<UserToken>() {
            @Override
            public void call(Subscriber<? super UserToken> subscriber) {
                String username = mPrefsManager.getUsername();
                String password = mPrefsManager.getUserPassword();

                // Build spice service
                ARSpiceService spiceService = new ARSpiceService();
                // Build custom spiceRequest
                UserTokenRequest userTokenRequest = new UserTokenRequest(mContext, username, password);

                userTokenRequest.setRestTemplate(spiceService.createRestTemplate());
                UserToken result = userTokenRequest.loadDataFromNetwork();
                configureAccessToken();
                subscriber.onNext(result);
                subscriber.onCompleted();

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<UserToken> getRefreshedUserTokenWithSocial(final String type, final String access) {
        return Observable.create(new Observable.OnSubscribe<UserToken>() {
            @Override
            public void call(Subscriber<? super UserToken> subscriber) {
                // Build spice service
                ARSpiceService spiceService = new ARSpiceService();
                // Build custom spiceRequest
                UserTokenSocialRequest userTokenSocialRequest;
                // A "google" type also passes the stored username. The Facebook path in this class
                // passes "facebook".
                if (type.equalsIgnoreCase("google"))
                    userTokenSocialRequest = new UserTokenSocialRequest(mContext, type, access, null, mPrefsManager.getUsername());
                else
                    userTokenSocialRequest = new UserTokenSocialRequest(mContext, type, access, null);

                userTokenSocialRequest.setRestTemplate(spiceService.createRestTemplate());
                UserToken result = userTokenSocialRequest.loadDataFromNetwork();
                configureAccessToken();
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the current Facebook access token when there is one. Otherwise it registers a callback
     * on a new CallbackManager and emits the login token, or null on cancel or error. The filter
     * drops null, so in those cases newUserTokenObserver gets neither onNext nor onError.
     */
    Observable.OnSubscribe<String> getFacebookSessionAndToken = new Observable.OnSubscribe<String>() {
        @Override
        public void call(final Subscriber<? super String> subscriber) {
            // The SDK is initialised before AccessToken.getCurrentAccessToken is read.
            FacebookSdk.sdkInitialize(mContext);

            AccessToken accessToken = AccessToken.getCurrentAccessToken();

            if (accessToken != null) {
                subscriber.onNext(accessToken.getToken());
            } else {
                CallbackManager callbackManager = CallbackManager.Factory.create();
                LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        subscriber.onNext(loginResult.getAccessToken().getToken());
                    }

                    @Override
                    public void onCancel() {
                        subscriber.onNext(null);
                    }

                    @Override
                    public void onError(FacebookException e) {
                        subscriber.onNext(null);
                    }
                });
            }
        }
    };

    /**
     * For example, an error_reason of "expired_credentials_password" returns true because the
     * check uses contains. A missing error_reason makes getString throw, which is caught and
     * returns false, and a null object also returns false.
     */
    public static boolean hasExpiredCredentials(JSONObject httpErrorJson) {
        if (httpErrorJson != null) {
            try {
                String error_reason = httpErrorJson.getString("error_reason");
                if (!TextUtils.isEmpty(error_reason) && error_reason.contains(ERROR_REASON_EXPIRED_PASSWORD)) {
                    return true;
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return false;
    }
}
