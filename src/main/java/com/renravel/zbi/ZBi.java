package com.renravel.zbi;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.renravel.zbi.utilities.InternalRegistry;
import com.renravel.zbi.utilities.OrientationProperties;
import com.renravel.zbi.utilities.WebViewUtility;
import com.renravel.zbi.webplayer.ClientToWebRequest;
import com.renravel.zbi.webplayer.WebClientBridge;
import com.renravel.zbi.webplayer.WebPlayerWebViewClient;
import com.renravel.zbi.webplayer.command.interfaces.CommandError;
import com.renravel.zbi.webplayer.interfaces.Route;

import java.util.Vector;

/**
 * The web player hub, one per process: it wires a WebView to the JavaScript bridge, holds the
 * current WebView that commands act on and reply to, the configuration, the command registries,
 * the routes and the orientation properties.
 */
public final class ZBi {

    /**
     * The shared parser (serializes nulls), the same instance as Config's.
     */
    public static final Gson Gson_Parser = Config.Gson_Parser;

    /**
     * Name of the bridge object the page's JavaScript calls: ZBiBridge.exec(command, jsonParams).
     */
    public static final String BRIDGE_NAME = "ZBiBridge";

    private static ZBi instance;

    private final Config config = new Config();
    private final Registry registry = new Registry().initZBiRegistry();
    private final InternalRegistry internalRegistry = new InternalRegistry();
    private final Vector<Route> routes = Routes.getRoutesSet();
    private OrientationProperties orientationProperties = new OrientationProperties();
    private WebView webView;

    private View customChromeView;
    private String customChromeCloseButtonName;
    private String customChromeBackButtonName;
    private String customChromeWebViewName;

    private ZBi() {
    }

    public static synchronized ZBi getInstance() {
        if (instance == null) {
            instance = new ZBi();
        }
        return instance;
    }

    /**
     * The page URL with the web player's environment added as query parameters: each enabled
     * feature as name=version, then the dimensions of the current WebView and display.
     */
    public static Uri buildZBiRequest(Uri uri) {
        Uri.Builder builder = uri.buildUpon();
        for (Config.Version feature : Config.Version.values()) {
            if (feature.getEnabled()) {
                builder.appendQueryParameter(feature.getName(), feature.getVersion());
            }
        }
        WebView current = getInstance().getWebView();
        if (current != null) {
            for (WebViewUtility.Dimension dimension : WebViewUtility.getInstance(current).getDimensions()) {
                builder.appendQueryParameter(dimension.name, String.valueOf(dimension.value));
            }
        }
        return builder.build();
    }

    /**
     * Makes the WebView a web player: JavaScript on, the bridge added, the routing client set, and
     * the WebView made the current one.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void setup(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebClientBridge(webView), BRIDGE_NAME);
        webView.setWebViewClient(new WebPlayerWebViewClient(webView));
        setWebView(webView);
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public Config getConfig() {
        return config;
    }

    public Registry getRegistry() {
        return registry;
    }

    public InternalRegistry getInternalRegistry() {
        return internalRegistry;
    }

    public Vector<Route> getRoutes() {
        return routes;
    }

    public OrientationProperties getOrientationProperties() {
        return orientationProperties;
    }

    public void setOrientationProperties(OrientationProperties orientationProperties) {
        this.orientationProperties = orientationProperties;
    }

    /**
     * A view to use instead of the microsite layout, with the id names of its close button, back
     * button and WebView.
     */
    public void setCustomChromeView(View view, String closeButtonName, String backButtonName, String webViewName) {
        customChromeView = view;
        customChromeCloseButtonName = closeButtonName;
        customChromeBackButtonName = backButtonName;
        customChromeWebViewName = webViewName;
    }

    public View getCustomChromeView() {
        return customChromeView;
    }

    public String getCustomChromeCloseButtonName() {
        return customChromeCloseButtonName;
    }

    public String getCustomChromeBackButtonName() {
        return customChromeBackButtonName;
    }

    public String getCustomChromeWebViewName() {
        return customChromeWebViewName;
    }

    /**
     * Answers the page's request: Api.clientCallback(requestId, value) on the current WebView.
     * The value goes as given (JSON or text); errorLabel is what the page logs if the call fails.
     */
    public void sendClientCallback(String requestId, String value, String errorLabel) {
        ClientToWebRequest.sendClientCallback(webView, requestId, value, errorLabel);
    }

    /**
     * Answers the page's request with an error: Api.clientErrorCallback(requestId, {message, code}).
     */
    public void sendClientErrorCallback(String requestId, CommandError error) {
        ClientToWebRequest.clientErrorCallback(webView, requestId, error.getMessage(), error.getCode());
    }
}
