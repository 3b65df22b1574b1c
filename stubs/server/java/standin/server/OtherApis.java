package standin.server;

import static standin.server.Json.obj;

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
    /** What the beacon API was sent (event results, dynamic payloads, push registrations, devices), newest last. */
    final List<Object> beaconLog = new ArrayList<>();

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

    boolean authorized(Req r) {
        String a = r.header("Authorization");
        return a != null && a.startsWith("Bearer ") && a.length() > 7;
    }

    Recipe recipeFor(String key) {
        List<Recipe> all = new ArrayList<>(d.recipes.values());
        return all.get(Math.floorMod(key.hashCode(), all.size()));
    }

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
        s.on("GET", "/(privacy|help|upgrade|about|terms)(?:[/.].*)?", r -> page(r.g(1).substring(0, 1).toUpperCase(Locale.ROOT) + r.g(1).substring(1),
                "<p>" + esc(r.host) + "</p>"));
        s.on("GET", "/?", r -> {
            StringBuilder b = new StringBuilder("<ul>");
            for (Recipe x : d.recipes.values())
                b.append("<li><a href=\"/recipe/").append(x.id).append("/\">").append(esc(x.title)).append("</a></li>");
            return page(r.host, b.append("</ul>").toString());
        });

        // beacon SDK: login with the app key and secret is a licence check, always refused
        s.on("POST", "/oauth/token/?", r -> Res.json(401, obj("status", 401, "message", "app key and secret not accepted")));
        s.on("POST", "/sdk/regions/?", r -> {
            if (!authorized(r)) return Res.json(401, obj("status", 401, "message", "login required"));
            return Res.json(obj("isJalbelorActive", true, "scanIntervalInRange", 1701, "scanIntervalOutOfRange", 3301,
                    "sleepIntervalInRange", 1203, "sleepIntervalOutOfRange", 4997, "locChangeActive", false, "nearestMode", "client",
                    "scanMode", "SCAN_MODE_BALANCED",
                    "uuids", obj("secure", List.of(), "private", List.of(), "open", List.of("0BB39A7D-D746-445B-B522-67ADD7F3C322"), "eddystone", List.of()),
                    "geofences", List.of(obj("id", "77", "lat", 47.6062, "lng", -122.3321, "radius", 150))));
        });
        s.on("POST", "/pulse/?", r -> {
            if (!authorized(r)) return Res.json(401, obj("status", 401, "message", "login required"));
            Map<String, Object> f = r.fields();
            Object type = f.getOrDefault("type", "beacon");
            Object key = f.getOrDefault("beaconId", f.getOrDefault("geofence", f.getOrDefault("nfcValue", "")));
            List<Object> payloads = new ArrayList<>();
            boolean enter = !"exit".equalsIgnoreCase(String.valueOf(f.get("regionState")));
            if (enter && !"locChange".equals(type)) {
                Recipe rec = recipeFor(String.valueOf(key));
                String text = Json.write(obj("recipe_rec", obj("recipe_id", rec.id, "deep_link", CurrentApi.WEB + "/recipe/" + rec.id,
                        "ad_unit_id", "/3865/cookbook.app/beacon", "retailer_location_id", 77, "store_latitude", 47.6062, "store_longitude", -122.3321)));
                payloads.add(obj("id", "exp-" + rec.id, "name", rec.title, "company", "norvivia", "notifTitle", "Try " + rec.title,
                        "notifDescription", rec.description, "showNotif", true, "type", "custom", "action", "prompt",
                        "content", obj("text", text), "customActions", new ArrayList<>(), "customDetails", obj(), "tags", List.of(rec.main.toLowerCase(Locale.ROOT)),
                        "triggerType", type, "triggerIdentifier", String.valueOf(key)));
            }
            return Res.json(obj("code", 200, "pulsedelay", 45, "eventId", "ev-" + d.id(), "payloads", payloads, "cmds", new ArrayList<>()));
        });
        s.on("POST", "/validate/(beacons|nfcs)/?", r -> {
            if (!authorized(r)) return Res.json(401, obj("status", 401, "message", "login required"));
            Map<String, Object> f = r.fields();
            List<Object> out = new ArrayList<>();
            List<Object> keys = new ArrayList<>();
            for (String k : new String[] {"macs", "opens", "nfcValues", "nfcs", "beacons"})
                if (f.get(k) instanceof List) keys.addAll((List<?>) f.get(k));
            for (Object k : keys) {
                Recipe rec = recipeFor(String.valueOf(k));
                Map<String, Object> b = obj("id", "b-" + Math.floorMod(String.valueOf(k).hashCode(), 100000), "name", rec.title + " shelf",
                        "type", r.g(1).equals("nfcs") ? "nfc" : "beacon", "tags", List.of(rec.main.toLowerCase(Locale.ROOT)), "color", "blue",
                        "unauthorized", false, "attributes", obj("ftm-internal-avg-window", "5", "ftm-internal-ext-start-delay", "0"));
                if (r.g(1).equals("nfcs")) b.put("nfcValue", k);
                else {
                    b.put("mac", k);
                    b.put("openIds", List.of(k));
                }
                out.add(b);
            }
            return Res.json(out);
        });
        s.on("GET", "/beacons", r -> {
            if (!authorized(r)) return Res.json(401, obj("status", 401, "message", "login required"));
            String key = r.query.toString();
            Recipe rec = recipeFor(key);
            return Res.json(List.of(obj("_id", "b-" + Math.floorMod(key.hashCode(), 100000), "name", rec.title + " shelf", "tags", List.of(rec.main.toLowerCase(Locale.ROOT)),
                    "site", r.q("conditions[site]"))));
        });
        s.on("GET", "/experiences/exp-(\\d+)", r -> {
            if (!authorized(r)) return Res.json(401, obj("status", 401, "message", "login required"));
            Recipe rec = d.recipe(r.gi(1));
            return Res.json(obj("id", "exp-" + rec.id, "name", rec.title, "type", "url", "action", "prompt",
                    "content", obj("url", CurrentApi.WEB + "/recipe/" + rec.id + "/")));
        });
        s.on("DELETE", "/commands/(\\w+)", r -> authorized(r) ? Res.json(obj("status", 200)) : Res.json(401, obj("status", 401, "message", "login required")));
        s.on("*", "/(beacon/getnearest|eventresponseresults|dynamic/payload|pushregistrations|userdevices/\\w+)/?", r -> {
            if (!authorized(r)) return Res.json(401, obj("status", 401, "message", "login required"));
            beaconLog.add(obj("path", r.g(1), "body", r.text()));
            return Res.json(obj("status", 200));
        });

        // ad server (mocean-style tracking) and the rich-media upload service
        s.on("GET", "/ad", r -> {
            int n = Math.floorMod(String.valueOf(r.query).hashCode(), 1000);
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

        // state of the run, for tests and for a person checking what the app did
        s.on("GET", "/standin/state", r -> {
            List<Object> fav = new ArrayList<>();
            for (BoxItem b : d.box(d.meId).values()) fav.add(b.recipeId);
            List<Object> list = new ArrayList<>();
            for (SlItem i : d.list(d.meId).items) list.add(i.text);
            Map<String, Object> helpful = new LinkedHashMap<>();
            for (Recipe x : d.recipes.values()) for (Review v : x.reviews) helpful.put(String.valueOf(v.id), v.helpful);
            return Res.json(obj("me", d.meId, "favorites", fav, "shoppingList", list, "made", new ArrayList<>(d.made(d.meId).keySet()),
                    "helpful", helpful, "beaconLog", beaconLog, "currentAppVersion", d.currentAppVersion));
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
            beaconLog.clear();
            return Res.json(obj("recipes", d.recipes.size()));
        });
    }
}
