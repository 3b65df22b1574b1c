package standin.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * For tests: the running stand-in's control calls, made over HTTP (so they work from inside Robolectric's
 * sandbox too, where this JVM's server object is not visible).
 */
public final class StandIn {
    private StandIn() {}

    static final String BASE = "http://api.cookbook.example/standin/";

    /** Back to the seed data (favourites, shopping list, reviews marked helpful, made, uploads... dropped). */
    public static void reset() throws IOException {
        call("POST", "reset", "");
    }

    /** The next {@code times} requests whose path matches {@code pathRegex} are answered with {@code status}. */
    public static void fail(String pathRegex, int status, int times) throws IOException {
        call("POST", "config", "{\"fail\":{\"path\":\"" + pathRegex.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"status\":" + status
                + ",\"times\":" + times + "}}");
    }

    /** The version the older app's version check calls current (an older app then gets the upgrade answer). */
    public static void currentAppVersion(String version) throws IOException {
        call("POST", "config", "{\"currentAppVersion\":\"" + version + "\"}");
    }

    /** A value of the remote configuration the app fetches (Firebase Remote Config stand-in). */
    public static void remoteConfig(String key, String value) throws IOException {
        call("POST", "config", "{\"remoteConfig\":{\"" + key + "\":\"" + value + "\"}}");
    }

    /** The state of the run as JSON: me (the cook last signed in), their favorites (recipe ids), shoppingList (lines), made; helpful counts. */
    public static String state() throws IOException {
        return call("GET", "state", null);
    }

    private static String call(String method, String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (c.getResponseCode() != 200) throw new IOException(method + " " + path + ": " + c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
