package com.renravel.zbi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for all of the static and dynamic (instance)
 * client specific configuration.
 * <p/>
 * The public constants are for static configuration and don't change, while the
 * instance configurations change according to the content we are displaying.
 */
public final class Config {
    /**
     * Serializes null fields as JSON null instead of leaving them out. The instance is static and
     * shared by every Config.
     */
    public static final Gson Gson_Parser = new GsonBuilder().serializeNulls().create();
    public static final String MOCEAN_TRACKING_URL = "http://ads.mocean.mobi/ad?key=5&";
    public static final String Z_CLICK_URL = "http://www.vendor.example/";
    public static final String IEXTRA_OAUTH_VERIFIER = "oauth_verifier";
    public static final String IEXTRA_OAUTH_TOKEN = "oauth_token";
    public static final String IEXTRA_AUTH_URL = "auth_url";

    /**
     * All reads and writes go through synchronized methods, so this map is guarded by the Config
     * instance's lock.
     */
    private Map<Property, Object> configProperties;

    public Config() {
        configProperties = new HashMap<Property, Object>();
        // Keys set to null are still present in the map. The getters return null for them until
        // the client supplies a value.
        setProperty(Property.TwitterConsumerKey, null);
        setProperty(Property.TwitterConsumerSecret, null);
        setProperty(Property.TwitterSharedPreferenceName, "com.renravel.zbi.twitter_oauth");
        setProperty(Property.TwitterOauthCallbackHost, "callback");
        setProperty(Property.TwitterOauthCallbackScheme, "x-oauthflow-twitter");
        setProperty(Property.PhotoUploadUrl, "http://upload.vendor.example/uploadservice/media/upload");
        setProperty(Property.FaceSharedPreferenceName, "com.renravel.zbi.facebook");
        // Arrays are stored by reference, and getPropertyStringArray returns that same array.
        // Changing its elements changes the stored configuration.
        setProperty(Property.FacebookReadPermissions, new String[]{"user_likes"});
        setProperty(Property.FacebookPublishPermissions, new String[]{"publish_actions"});
        setProperty(Property.FacebookApplicationId, null);
    }

    public synchronized Object getProperty(final Property p) {
        return configProperties.get(p);
    }

    /**
     * Gets the config property as an Integer
     *
     * @param p The property to get
     * @return The config property as an Integer
     */
    public synchronized Integer getPropertyInteger(final Property p) {
        // A null value, whether never set or set to null, short-circuits to null. A non-Integer
        // value throws ClassCastException.
        return (getProperty(p) == null) ? null : (Integer) getProperty(p);
    }

    /**
     * Gets the config property as a String
     *
     * @param p The property to get as a String
     * @return The config property as a String
     */
    public synchronized String getPropertyString(final Property p) {
        return (getProperty(p) == null) ? null : (String) getProperty(p);
    }

    /**
     * Gets the config property as a String array
     *
     * @param p The property to get
     * @return THe config property as a String array
     */
    public synchronized String[] getPropertyStringArray(final Property p) {
        // The same rule applies here: null passes through, and any other non-array type throws
        // ClassCastException.
        return (getProperty(p) == null) ? null : (String[]) getProperty(p);
    }

    /**
     * This is a special case because it is not specifically an Adlib configuration -
     * it is created from a combination of two different properties - scheme://host.
     *
     * @return The callback URL
     */
    public String getTwitterOAuthCallbackUrl() {
        StringBuffer callback = new StringBuffer();
        callback.append(getPropertyString(Property.TwitterOauthCallbackScheme));
        callback.append("://").append(getPropertyString(Property.TwitterOauthCallbackHost));
        return callback.toString();
    }

    /**
     * Sets the property in the in-memory configuration properties
     *
     * @param p The Property
     * @param o The object to set
     * @return The config for method-chaining
     */
    public synchronized Config setProperty(final Property p, final Object o) {
        // Putting null keeps the key rather than removing it. Returns this so calls can be
        // chained, as the constructor does.
        configProperties.put(p, o);
        return this;
    }

    /**
     * A standard type to describe the key attributes of a particular library dependency or
     * feature set.
     */
    public interface Feature {

        /**
         * Determines whether the library dependency or feature set is enabled
         *
         * @return Whether the library dependency or feature set is enabled
         */
        public Boolean getEnabled();

        /**
         * Returns the name (the major/top version component) of the library dependency or
         * feature set.
         *
         * @return The name of the library dependency or feature set
         */
        public String getName();

        /**
         * Returns the specific version of the library dependency or feature set.
         *
         * @return The specific version of the library dependency or feature set
         */
        public String getVersion();

    }

    /**
     * An enumeration of possible library versions that enables us to adjust
     * the complexion of our webplayer environment for the version(s) we need.
     */
    public enum Version implements Feature {

        /**
         * Each entry holds a name, a version and an enabled flag that is fixed at compile time.
         * Passbook is the only disabled entry.
         */
        ZBi("zbi", "2.0", true),

        AdsLib("adlib", "4.0", true),

        OneTouchSocial("one_touch_social", "1.2", true),

        AppBlast("app_blast", "1.0", true),

        PhotoUpload("photo_upload", "1.2", true),

        Passbook("passbook", "1.0", false),

        Microsite("microsite", "1.0", true),

        BaseAPI("base_api", "1.0", true);

        /* Feature Members */
        protected final String name;
        protected final String version;
        protected final boolean enabled;

        private Version(final String name, final String version, final boolean enabled) {
            this.name = name;
            this.version = version;
            this.enabled = enabled;
        }

        @Override
        public Boolean getEnabled() {
            // This autoboxes the primitive, so it never returns null.
            return enabled;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getVersion() {
            return version;
        }

    }

    /**
     * A generic enum representing all of the configuration properties that we will need in the AdLib
     */
    public enum Property {
        TwitterConsumerKey,
        TwitterConsumerSecret,
        TwitterSharedPreferenceName,
        TwitterOauthCallbackScheme,
        TwitterOauthCallbackHost,
        PhotoUploadUrl,
        FaceSharedPreferenceName,
        FacebookReadPermissions,
        FacebookPublishPermissions,
        FacebookApplicationId
    }
}
