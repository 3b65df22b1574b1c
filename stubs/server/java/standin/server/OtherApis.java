package standin.server;

import static standin.server.Json.obj;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.Data.BoxItem;
import standin.server.Data.Recipe;
import standin.server.Data.Review;
import standin.server.Data.SlItem;
import standin.server.StandInServer.Req;
import standin.server.StandInServer.Res;

/** Images, web pages, the beacon SDK's API, the ad and upload servers, and /standin/ (state for tests). */
final class OtherApis {
    private final StandInServer s;
    private final Data d;

    OtherApis(StandInServer s, Data d) {
        this.s = s;
        this.d = d;
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>"
                + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Res page(String title, String body) {
        return Res.text(200, "text/html; charset=utf-8", html(title, body));
    }

    Res recipePage(Recipe r, boolean reviews) {
        StringBuilder b = new StringBuilder("<p>").append(esc(r.description)).append("</p>");
        if (reviews) {
            b.append("<h2>Reviews</h2>");
            for (Review v : r.reviews)
                b.append("<p>").append("*".repeat((int) v.rating)).append(" ").append(esc(d.users.get(v.userId).name)).append(": ")
                        .append(esc(v.text)).append("</p>");
        } else {
            b.append("<p>Ready in ").append(r.ready).append(" minutes, serves ").append(r.servings).append("</p><h2>Ingredients</h2><ul>");
            for (Data.Ingredient i : r.ingredients) b.append("<li>").append(esc(i.text)).append("</li>");
            b.append("</ul><h2>Directions</h2><ol>");
            for (String st : r.directions) b.append("<li>").append(esc(st)).append("</li>");
            b.append("</ol>");
        }
        return page(r.title, b.toString());
    }

    static final Pattern SIZE = Pattern.compile("[/-](\\d{1,4})x(\\d{1,4})[/.]");

    void register() {
        // images: uploads are served back, everything else is a placeholder of the size named in the path
        s.on("GET", ".*/(\\d+)?[^/]*\\.(?:png|jpe?g|gif|webp)", r -> {
            if (r.g(1) != null) {
                byte[] up = d.uploads.get(Integer.parseInt(r.g(1)));
                if (up != null && (r.path.contains("/uploads/") || r.path.contains("/media/")))
                    return new Res(200, "image/jpeg", up);
            }
            Matcher m = SIZE.matcher(r.path);
            int w = r.path.contains("/small/") ? 120 : 320, h = r.path.contains("/small/") ? 90 : 240;
            if (m.find()) {
                w = Math.max(1, Math.min(960, Integer.parseInt(m.group(1))));
                h = Math.max(1, Math.min(960, Integer.parseInt(m.group(2))));
            }
            return new Res(200, "image/png", Png.placeholder(r.path, w, h));
        });

        // web pages
        s.on("GET", "/recipe/(\\d+)(?:/.*)?", r -> recipePage(d.recipe(r.gi(1)), r.path.toLowerCase(Locale.ROOT).contains("review")));
        // a page with a file of its name in data/ (help.html) is that file
        s.on("GET", "/(privacy|help|upgrade|about|terms)(?:[/.].*)?", r -> {
            File f = new File(d.dir, r.g(1) + ".html");
            if (f.isFile()) return new Res(200, "text/html; charset=utf-8", Files.readAllBytes(f.toPath()));
            return page(r.g(1).substring(0, 1).toUpperCase(Locale.ROOT) + r.g(1).substring(1), "<p>" + esc(r.host) + "</p>");
        });
        s.on("GET", "/?", r -> {
            StringBuilder b = new StringBuilder("<ul>");
            for (Recipe x : d.recipes.values())
                b.append("<li><a href=\"/recipe/").append(x.id).append("/\">").append(esc(x.title)).append("</a></li>");
            return page(r.host, b.append("</ul>").toString());
        });

        // beacon SDK: login with the app key and secret is a licence check, always refused; so it issues no token, and the
        // rest of its API refuses every one
        s.on("POST", "/oauth/token/?", r -> Res.json(401, obj("status", 401, "message", "app key and secret not accepted")));
        s.on("*", "/(sdk/regions|pulse|validate/(beacons|nfcs)|beacons|experiences/[\\w-]+|commands/\\w+|beacon/getnearest|eventresponseresults"
                + "|dynamic/payload|pushregistrations|userdevices/\\w+)/?", r -> Res.json(401, obj("status", 401, "message", "login required")));

        // ad server (mocean-style) and the rich-media upload service. A banner request (key=1) gets the creative, an HTML
        // ad of the asked size for the zone: zone N advertises the N-th seeded recipe; another zone has no ad (empty).
        // A tracking request (key=5) gets the ad's click and impression URLs.
        s.on("GET", "/ad", r -> {
            int n = Math.floorMod(String.valueOf(r.query).hashCode(), 1000);
            if (r.qi("key", 5) == 1) {
                List<Recipe> all = new ArrayList<>(d.recipes.values());
                int zone = r.qi("zone", 0);
                if (zone < 1 || zone > all.size()) return Res.text(200, "text/html; charset=utf-8", "");
                return Res.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Zone " + zone
                        + "</title></head><body style=\"margin:0\"><a href=\"http://www.vendor.example/click?ad=" + n + "\" style=\"display:block;width:"
                        + r.qi("size_x", 320) + "px;height:" + r.qi("size_y", 50) + "px;background:#2e7d32;color:#fff\">Try "
                        + esc(all.get(zone - 1).title) + " tonight</a></body></html>");
            }
            String body = Json.write(List.of(obj("url", "http://www.vendor.example/click?ad=" + n, "track", "http://ads.mocean.mobi/track?ad=" + n)));
            return Res.text(200, "text/plain; charset=utf-8", body);
        });
        s.on("GET", "/(track|click)", r -> r.g(1).equals("click") ? page("Advertiser", "<p>ad " + esc(String.valueOf(r.q("ad"))) + "</p>")
                : Res.status(204));
        s.on("POST", "/uploadservice/media/upload", r -> {
            byte[] b = Multipart.parts(r).getOrDefault("media", Multipart.firstFile(r));
            if (b == null || b.length == 0) return Res.text(400, "text/plain", "no media");
            int id = d.id();
            d.uploads.put(id, b);
            return Res.text(200, "text/plain", "http://upload.vendor.example/media/" + id + ".jpg");
        });

        // Firebase Remote Config (stubs/java/com/google/firebase/remoteconfig): the values of the run
        s.on("POST", "/v1/projects/[^/]+/namespaces/firebase:fetch", r -> Res.json(obj("entries", d.remoteConfig, "state", "UPDATE")));

        // Apptentive's message center (stubs/java/com/apptentive): a message the user sends as feedback
        s.on("POST", "/messages", r -> {
            Map<String, Object> f = r.fields();
            Object body = f.get("body");
            if (body == null || body.toString().isBlank()) return Res.error(400, "no message");
            int id = d.id();
            d.messages.put(id, body.toString());
            System.out.println("stand-in server: feedback message " + id + ": " + body + (f.get("customData") == null ? "" : " " + f.get("customData")));
            return Res.json(201, obj("id", id, "body", body));
        });

        // state of the run, for tests and for a person checking what the app did
        s.on("GET", "/standin/state", r -> {
            List<Object> fav = new ArrayList<>();
            for (BoxItem b : d.box(d.meId).values()) fav.add(b.recipeId);
            List<Object> list = new ArrayList<>();
            for (SlItem i : d.list(d.meId).items) list.add(i.text);
            Map<String, Object> helpful = new LinkedHashMap<>();
            for (Recipe x : d.recipes.values()) for (Review v : x.reviews) helpful.put(String.valueOf(v.id), v.helpful);
            return Res.json(obj("me", d.meId, "favorites", fav, "shoppingList", list, "made", new ArrayList<>(d.made(d.meId).keySet()),
                    "helpful", helpful, "currentAppVersion", d.currentAppVersion, "messages", new ArrayList<>(d.messages.values())));
        });
        s.on("POST", "/standin/config", r -> {
            Map<String, Object> f = r.fields();
            Object v = f.get("currentAppVersion");
            if (v != null) d.currentAppVersion = v.toString();
            if (f.get("remoteConfig") instanceof Map) d.remoteConfig.putAll(CurrentApi.castMap(f.get("remoteConfig")));
            if (f.get("fail") instanceof Map) {
                Map<?, ?> m = (Map<?, ?>) f.get("fail");
                Data.Failure fail = new Data.Failure();
                fail.path = Pattern.compile(String.valueOf(m.get("path")));
                fail.status = m.get("status") == null ? 500 : ((Number) m.get("status")).intValue();
                fail.times = m.get("times") == null ? 1 : ((Number) m.get("times")).intValue();
                d.failures.add(fail);
            }
            return Res.json(obj("currentAppVersion", d.currentAppVersion, "failures", d.failures.size()));
        });
        s.on("POST", "/standin/reset", r -> {
            d.reset();
            return Res.json(obj("recipes", d.recipes.size()));
        });
    }
}
