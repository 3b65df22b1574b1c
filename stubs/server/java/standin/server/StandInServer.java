// Stand-in for the servers the app calls (recipe/user/shopping-list API, older API and feeds, beacon SDK API, ads, images); `mvn test` starts it in the test JVM (StartServerListener).
// By hand, from the project folder after `mvn -B -o test-compile`, as root (ports 80 and 443; clients need stubs/server/hosts and truststore.p12):
//   java -cp target/test-classes standin.server.StandInServer
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One process serving every host of the hosts file on 127.0.0.1:80 (http) and :443 (https, certificate in
 * stubs/server/keystore.p12). Requests are routed by method and path whatever the host; answers are computed from
 * the seed data in stubs/server/data and the state kept in memory for the run ({@link Data}).
 */
public final class StandInServer {

    /** What a handler gets: the request, read whole. */
    static final class Req {
        final String method;
        final String path;
        final String scheme;
        final String host;
        final Map<String, List<String>> query;
        final Map<String, List<String>> headers;
        final byte[] body;
        Matcher m;

        Req(String method, String path, String scheme, String host, String rawQuery, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.scheme = scheme;
            this.host = host;
            this.query = parseForm(rawQuery);
            this.headers = headers;
            this.body = body;
        }

        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> qs(String name) {
            List<String> v = query.get(name);
            return v == null ? new ArrayList<>() : v;
        }

        int qi(String name, int def) {
            String v = q(name);
            if (v == null) v = qIgnoreCase(name);
            try {
                return v == null ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String qIgnoreCase(String name) {
            for (Map.Entry<String, List<String>> e : query.entrySet())
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
            return null;
        }

        String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet())
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
            return null;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as fields: a JSON object, or a url-encoded form. */
        Map<String, Object> fields() {
            String t = text().trim();
            Map<String, Object> out = new LinkedHashMap<>();
            if (t.startsWith("{")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> m = (Map<String, Object>) Json.parse(t);
                return m;
            }
            for (Map.Entry<String, List<String>> e : parseForm(t).entrySet()) out.put(e.getKey(), e.getValue().get(0));
            return out;
        }

        /** Base URL of the host the request came to: next-page links stay on it. */
        String base() {
            return scheme + "://" + host;
        }

        String g(int i) {
            return m.group(i);
        }

        int gi(int i) {
            return Integer.parseInt(m.group(i));
        }
    }

    /** An answer. */
    static final class Res {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res json(int status, Object o) {
            return new Res(status, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
        }

        static Res json(Object o) {
            return json(200, o);
        }

        static Res text(int status, String type, String s) {
            return new Res(status, type, s.getBytes(StandardCharsets.UTF_8));
        }

        static Res status(int status) {
            return new Res(status, null, new byte[0]);
        }

        static Res error(int status, String message) {
            return json(status, Json.obj("status", status, "message", message, "exceptionMessage", message));
        }

        Res header(String k, String v) {
            headers.put(k, v);
            return this;
        }
    }

    interface Handler {
        Res handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String regex, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    final Data data;
    private final List<HttpServer> servers = new ArrayList<>();

    StandInServer(Data data) {
        this.data = data;
        new CurrentApi(this, data).register();
        new OldApi(this, data).register();
        new OtherApis(this, data).register();
    }

    /** Registers a route; method "*" matches any, the regex must match the whole path. */
    void on(String method, String regex, Handler h) {
        routes.add(new Route(method, regex, h));
    }

    /** Answers one request in the server's own thread: also used by tests that do not go through a socket. */
    Res dispatch(Req r) {
        synchronized (data) {
            for (java.util.Iterator<Data.Failure> it = data.failures.iterator(); it.hasNext(); ) {
                Data.Failure f = it.next();
                if (r.path.startsWith("/standin/") || !f.path.matcher(r.path).matches()) continue;
                if (--f.times <= 0) it.remove();
                return Res.error(f.status, "failure asked for by /standin/config");
            }
        }
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            String method = r.method.equals("HEAD") ? "GET" : r.method;
            if (!route.method.equals("*") && !route.method.equals(method)) continue;
            r.m = m;
            try {
                Res res;
                synchronized (data) {
                    res = route.handler.handle(r);
                }
                if (res != null) return res; // null: the path is another host's there, a later route answers
            } catch (Data.NotFound e) {
                return Res.error(404, e.getMessage());
            } catch (Data.Refused e) {
                return Res.error(e.status, e.getMessage());
            } catch (RuntimeException e) {
                return Res.error(400, String.valueOf(e));
            } catch (Exception e) {
                return Res.error(500, String.valueOf(e));
            }
        }
        return pathKnown ? Res.error(405, r.method + " not allowed on " + r.path) : Res.error(404, "no such path " + r.path);
    }

    private void serve(HttpExchange ex, String scheme) throws IOException {
        try (ex) {
            byte[] body = readAll(ex.getRequestBody());
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1";
            Req r = new Req(ex.getRequestMethod().toUpperCase(), ex.getRequestURI().getRawPath() == null ? "/" : decode(ex.getRequestURI().getRawPath()),
                    scheme, host, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body);
            Res res = dispatch(r);
            if (res.type != null) ex.getResponseHeaders().set("Content-Type", res.type);
            for (Map.Entry<String, String> h : res.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
            if (Boolean.getBoolean("standin.log"))
                System.err.println("[stand-in] " + r.method + " " + scheme + "://" + host + ex.getRequestURI() + " -> " + res.status);
            boolean noBody = res.status == 204 || res.status == 304 || r.method.equals("HEAD");
            ex.sendResponseHeaders(res.status, noBody ? -1 : (res.body.length == 0 ? -1 : res.body.length));
            if (!noBody && res.body.length > 0) {
                OutputStream os = ex.getResponseBody();
                os.write(res.body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        in.transferTo(bo);
        return bo.toByteArray();
    }

    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    static Map<String, List<String>> parseForm(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("[&?]")) { // '?' too: a caller may append "?sort=.." to a next-page URL
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.computeIfAbsent(formDecode(k), x -> new ArrayList<>()).add(formDecode(v));
        }
        return out;
    }

    private static String formDecode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // a literal '%' the client left unencoded (the search URL is decoded before it is sent)
        }
    }

    /** Binds 127.0.0.1:httpPort and :httpsPort. */
    void start(int httpPort, int httpsPort, File keystore, char[] password) throws Exception {
        InetAddress lo = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, httpPort), 64);
        http.createContext("/", ex -> serve(ex, "http"));
        http.setExecutor(Executors.newFixedThreadPool(8, daemon("stand-in-http")));
        servers.add(http);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 64);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore.toPath())) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", ex -> serve(ex, "https"));
        https.setExecutor(Executors.newFixedThreadPool(8, daemon("stand-in-https")));
        servers.add(https);
        http.start();
        https.start();
        warmUp(ssl, httpsPort);
    }

    /**
     * One TLS exchange with itself at start: the JDK's TLS tables are set up now, with the JDK's own providers,
     * before Robolectric puts Conscrypt first among the security providers (the server's TLS then still works).
     */
    private static void warmUp(SSLContext serverContext, int port) throws Exception {
        javax.net.ssl.TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory.getInstance("PKIX");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(new File(home(), "truststore.p12").toPath())) {
            ks.load(in, "changeit".toCharArray());
        }
        tmf.init(ks);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        javax.net.ssl.HttpsURLConnection c = (javax.net.ssl.HttpsURLConnection)
                new java.net.URL("https://127.0.0.1:" + port + "/standin/state").openConnection(java.net.Proxy.NO_PROXY);
        c.setSSLSocketFactory(client.getSocketFactory());
        c.setHostnameVerifier((h, sess) -> true);
        try (InputStream in = c.getInputStream()) {
            in.readAllBytes();
        }
        serverContext.createSSLEngine().getSession();
    }

    void stop() {
        for (HttpServer s : servers) s.stop(0);
        servers.clear();
    }

    private static java.util.concurrent.ThreadFactory daemon(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    // ---- start-up shared by main() and the test listener ----

    private static StandInServer running;

    /** The folder stubs/server, found from the working directory upwards (or -Dstandin.home). */
    static File home() {
        String h = System.getProperty("standin.home");
        if (h != null) return new File(h);
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server");
            if (new File(f, "data").isDirectory()) return f;
        }
        throw new IllegalStateException("stubs/server not found from " + System.getProperty("user.dir"));
    }

    /**
     * Starts the stand-in once per JVM. Returns false when the ports are already taken (e.g. by a stand-in started
     * with the java command), which is then the one the app talks to.
     */
    public static synchronized boolean startOnce() throws Exception {
        if (running != null) return true;
        File home = home();
        StandInServer s = new StandInServer(Data.load(new File(home, "data")));
        try {
            s.start(Integer.getInteger("standin.httpPort", 80), Integer.getInteger("standin.httpsPort", 443),
                    new File(home, "keystore.p12"), "changeit".toCharArray());
        } catch (java.net.BindException e) {
            s.stop();
            System.err.println("[stand-in] ports in use, using the stand-in already running: " + e.getMessage());
            return false;
        }
        running = s;
        return true;
    }

    /** The running instance in this JVM, or null. */
    static synchronized StandInServer running() {
        return running;
    }

    public static void main(String[] args) throws Exception {
        if (!startOnce()) System.exit(1);
        System.err.println("[stand-in] serving http :" + Integer.getInteger("standin.httpPort", 80)
                + " https :" + Integer.getInteger("standin.httpsPort", 443) + " from " + home());
        Thread.currentThread().join();
    }
}
