package standin.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Seed data (stubs/server/data) and the state one run of the stand-in keeps in memory. */
final class Data {

    static final class NotFound extends RuntimeException {
        NotFound(String what) {
            super(what + " not found");
        }
    }

    /** A request the user of its token may not make: 401 (no token the stand-in issued to a user), 403 (in another's name). */
    static final class Refused extends RuntimeException {
        final int status;

        Refused(int status, String why) {
            super(why);
            this.status = status;
        }
    }

    static final class Recipe {
        int id, prep, cook, ready, servings, submitterId, favoriteCount, madeCount, videoId;
        String title, description, dish, main, method, dateAdded;
        List<String> tags = new ArrayList<>();
        Map<String, Object> nutrition;
        List<Ingredient> ingredients = new ArrayList<>();
        List<String> directions = new ArrayList<>();
        List<Review> reviews = new ArrayList<>();
        List<Photo> photos = new ArrayList<>();

        double rating() {
            if (reviews.isEmpty()) return 0;
            double s = 0;
            for (Review r : reviews) s += r.rating;
            return Math.round(s / reviews.size() * 100) / 100.0;
        }

        String searchText() {
            StringBuilder sb = new StringBuilder(title).append(' ').append(description);
            for (Ingredient i : ingredients) sb.append(' ').append(i.text);
            return sb.toString().toLowerCase(Locale.ROOT);
        }
    }

    static final class Ingredient {
        int id, aisleId;
        String text, type;
    }

    static final class Review {
        int id, userId, helpful;
        double rating;
        String text, date;
    }

    static final class Photo {
        int id, userId;
        String date;
        byte[] upload; // bytes of an uploaded photo, served back at its URL
    }

    static final class User {
        int id;
        String name, location, bio;
        String email, password; // sign-in at the Auth0 domain (/oauth/token)
        boolean pro;
        List<Integer> followers = new ArrayList<>(), following = new ArrayList<>();
        Photo photo; // null: no photo uploaded yet (a placeholder is served)
    }

    static final class BoxItem {
        int itemId, recipeId;
        String type, date, note;
        List<Integer> folderIds = new ArrayList<>();
    }

    static final class SlRecipe {
        int id, recipeId;
        Integer servings;
        List<Integer> itemIds = new ArrayList<>();
    }

    static final class SlItem {
        int id, groceryItemId, aisleId, ingredientId;
        String text;
    }

    static final class ShoppingList {
        int id, userId;
        List<SlRecipe> recipes = new ArrayList<>();
        List<SlItem> items = new ArrayList<>();
    }

    static final class Folder {
        int id, ownerId;
        String name, description;
        List<Integer> itemIds = new ArrayList<>();
    }

    /** Answers to fail on purpose (POST /standin/config {"fail":{"path":regex,"status":500,"times":1}}), for error-path tests. */
    static final class Failure {
        java.util.regex.Pattern path;
        int status, times;
    }

    final List<Failure> failures = new ArrayList<>();
    final Map<Integer, Recipe> recipes = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, String> aisles = new LinkedHashMap<>();
    final Map<Integer, Map<Integer, BoxItem>> boxes = new LinkedHashMap<>();
    final Map<Integer, ShoppingList> lists = new LinkedHashMap<>();
    final Map<Integer, Map<Integer, String>> made = new LinkedHashMap<>();
    final Map<Integer, Folder> folders = new LinkedHashMap<>();
    final Map<Integer, Set<String>> tastes = new LinkedHashMap<>();
    final Map<String, Integer> issuedTokens = new LinkedHashMap<>(); // access, ID or refresh token issued -> its user
    final Map<Integer, byte[]> uploads = new LinkedHashMap<>();
    final Map<Integer, String> messages = new LinkedHashMap<>(); // feedback messages (Apptentive's message center)
    int nextId = 900000;
    /** The cook /standin/state reports: the one last signed in (the first cook until then). "me" is the bearer token's user. */
    int meId;
    /** Recipes only the older app's API serves (data/oldapp-recipes.json: enough of one wheel combination to page). */
    final Map<Integer, Recipe> oldAppRecipes = new LinkedHashMap<>();
    /** The remote configuration the app fetches (seed remote-config.json, then -Dstandin.remoteConfig; POST /standin/config {"remoteConfig":{..}} changes it). */
    final Map<String, Object> remoteConfig = new LinkedHashMap<>();
    /** Version the older app's version check calls current (-Dstandin.currentVersion or POST /standin/config). */
    String currentAppVersion = System.getProperty("standin.currentVersion", "1.0");

    int id() {
        return ++nextId;
    }

    static String now() {
        return LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }

    /** A new token of {@code prefix} ("at-" access, "rt-" refresh) for the user. */
    String issue(String prefix, int userId) {
        String t = prefix + userId + "-" + id();
        issuedTokens.put(t, userId);
        return t;
    }

    /** The user of an "Authorization: Bearer" header's token, or null: none, or one not issued here to a user as a bearer. */
    Integer bearer(String authorization) {
        String t = authorization == null ? "" : authorization.replaceFirst("^(?i)bearer ", "");
        return t.startsWith("rt-") ? null : issuedTokens.get(t);
    }

    Recipe recipe(int id) {
        Recipe r = recipes.get(id);
        if (r == null) throw new NotFound("recipe " + id);
        return r;
    }

    User user(int id) {
        User u = users.get(id);
        if (u == null) throw new NotFound("user " + id);
        return u;
    }

    Map<Integer, BoxItem> box(int userId) {
        return boxes.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    Map<Integer, String> made(int userId) {
        return made.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    ShoppingList list(int userId) {
        return lists.computeIfAbsent(userId, k -> {
            ShoppingList l = new ShoppingList();
            l.id = 5000 + userId;
            l.userId = userId;
            return l;
        });
    }

    ShoppingList listById(int listId) {
        for (ShoppingList l : lists.values()) if (l.id == listId) return l;
        if (listId > 5000 && users.containsKey(listId - 5000)) return list(listId - 5000);
        throw new NotFound("shopping list " + listId);
    }

    Set<String> tastes(int userId) {
        return tastes.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    int favoritesOf(int userId) {
        return box(userId).size();
    }

    // ---- loading ----

    File dir;

    static Data load(File dir) throws IOException {
        Data d = new Data();
        d.dir = dir;
        d.fill();
        return d;
    }

    /** Back to the seed data: state of the run is dropped. */
    void reset() throws IOException {
        for (Map<?, ?> m : List.of(recipes, oldAppRecipes, users, aisles, boxes, lists, made, folders, tastes, issuedTokens, uploads, messages, remoteConfig)) m.clear();
        failures.clear();
        nextId = 900000;
        currentAppVersion = System.getProperty("standin.currentVersion", "1.0");
        fill();
    }

    @SuppressWarnings("unchecked")
    private void fill() throws IOException {
        Data d = this;
        Map<String, Object> rs = (Map<String, Object>) Json.parse(read(new File(dir, "recipes.json")));
        List<Object> oldApp = (List<Object>) ((Map<String, Object>) Json.parse(read(new File(dir, "oldapp-recipes.json")))).get("recipes");
        List<Object> all = new ArrayList<>((List<Object>) rs.get("recipes"));
        all.addAll(oldApp);
        for (Object o : all) {
            Map<String, Object> m = (Map<String, Object>) o;
            Recipe r = new Recipe();
            r.id = i(m, "recipeID");
            r.title = (String) m.get("title");
            r.description = (String) m.get("description");
            r.dish = (String) m.get("dish");
            r.main = (String) m.get("mainIngredient");
            r.method = (String) m.get("method");
            r.prep = i(m, "prepMinutes");
            r.cook = i(m, "cookMinutes");
            r.ready = i(m, "readyInMinutes");
            r.servings = i(m, "servings");
            r.submitterId = i(m, "submitterID");
            r.dateAdded = (String) m.get("dateAdded");
            r.favoriteCount = i(m, "favoriteCount");
            r.madeCount = i(m, "madeCount");
            r.videoId = i(m, "videoId");
            for (Object t : (List<Object>) m.get("tags")) r.tags.add((String) t);
            r.nutrition = (Map<String, Object>) m.get("nutrition");
            for (Object io : (List<Object>) m.get("ingredients")) {
                Map<String, Object> im = (Map<String, Object>) io;
                Ingredient in = new Ingredient();
                in.id = i(im, "ingredientID");
                in.text = (String) im.get("displayValue");
                in.type = (String) im.get("displayType");
                in.aisleId = i(im, "groceryAisleID");
                r.ingredients.add(in);
            }
            for (Object s : (List<Object>) m.get("directions")) r.directions.add((String) s);
            for (Object ro : (List<Object>) m.get("reviews")) {
                Map<String, Object> rm = (Map<String, Object>) ro;
                Review rv = new Review();
                rv.id = i(rm, "reviewID");
                rv.userId = i(rm, "userID");
                rv.rating = ((Number) rm.get("rating")).doubleValue();
                rv.text = (String) rm.get("text");
                rv.helpful = i(rm, "helpfulCount");
                rv.date = (String) rm.get("date");
                r.reviews.add(rv);
            }
            int photos = i(m, "photoCount");
            for (int k = 0; k < photos; k++) {
                Photo p = new Photo();
                p.id = r.id * 10 + k;
                p.userId = k == 0 ? r.submitterId : 1001 + (r.id + k) % 6;
                p.date = r.dateAdded;
                r.photos.add(p);
            }
            (oldApp.contains(o) ? d.oldAppRecipes : d.recipes).put(r.id, r);
        }
        Map<String, Object> us = (Map<String, Object>) Json.parse(read(new File(dir, "users.json")));
        for (Object o : (List<Object>) us.get("users")) {
            Map<String, Object> m = (Map<String, Object>) o;
            User u = new User();
            u.id = i(m, "userID");
            u.name = (String) m.get("name");
            u.pro = Boolean.TRUE.equals(m.get("isPro"));
            u.location = (String) m.get("location");
            u.bio = (String) m.get("bio");
            u.email = (String) m.get("email");
            u.password = (String) m.get("password");
            for (Object f : (List<Object>) m.get("followers")) u.followers.add(((Number) f).intValue());
            for (Object f : (List<Object>) m.get("following")) u.following.add(((Number) f).intValue());
            d.users.put(u.id, u);
            for (Object f : (List<Object>) m.get("favorites")) {
                BoxItem b = new BoxItem();
                b.itemId = d.id();
                b.recipeId = ((Number) f).intValue();
                b.type = "recipes";
                b.date = d.recipe(b.recipeId).dateAdded;
                d.box(u.id).put(b.recipeId, b);
            }
            // the cook's collections (folders of the recipe box), empty
            for (Object f : (List<Object>) m.getOrDefault("collections", List.of())) {
                Folder c = new Folder();
                c.id = d.id();
                c.ownerId = u.id;
                c.name = (String) f;
                c.description = "";
                d.folders.put(c.id, c);
            }
            for (Object f : (List<Object>) m.get("made")) d.made(u.id).put(((Number) f).intValue(), d.recipe(((Number) f).intValue()).dateAdded);
        }
        for (Object o : (List<Object>) us.get("aisles")) {
            Map<String, Object> m = (Map<String, Object>) o;
            d.aisles.put(i(m, "groceryAisleID"), (String) m.get("name"));
        }
        d.meId = d.users.keySet().iterator().next();
        d.remoteConfig.putAll((Map<String, Object>) Json.parse(read(new File(dir, "remote-config.json"))));
        String remoteConfig = System.getProperty("standin.remoteConfig"); // bin/start's STANDIN_REMOTE_CONFIG
        if (remoteConfig != null) d.remoteConfig.putAll((Map<String, Object>) Json.parse(remoteConfig));
    }

    private static int i(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v == null ? 0 : ((Number) v).intValue();
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    // ---- small helpers shared by the APIs ----

    /** Words that name the same thing as another in the seed data (a wheel's "Veggies" are its "Vegetable"). */
    static final Map<String, String> SAME_WORD = Map.of("veggie", "vegetable");

    /**
     * Lower-case words of a name without plural s: "Soup/Stew" and "soups-stews" both give [soup, stew],
     * "Beverages" and "Legumes" give [beverage] and [legume].
     */
    static List<String> words(String s) {
        List<String> out = new ArrayList<>();
        for (String w : s.toLowerCase(Locale.ROOT).split("[^a-z0-9]+")) {
            if (w.isEmpty()) continue;
            if (w.endsWith("s") && w.length() > 3 && !w.endsWith("ss")) w = w.substring(0, w.length() - 1);
            out.add(SAME_WORD.getOrDefault(w, w));
        }
        return out;
    }

    /** True when every word of {@code wanted} is among the words of {@code have}. */
    static boolean nameMatches(String wanted, String have) {
        List<String> h = words(have);
        List<String> w = words(wanted);
        return !w.isEmpty() && h.containsAll(w);
    }

    /** Scales the leading quantity of an ingredient line ("1 1/2 cups" x2 = "3 cups"). */
    static String scale(String line, double factor) {
        if (factor == 1.0) return line;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(\\d+)(?: (\\d+)/(\\d+)|/(\\d+))?(?=\\s|$)").matcher(line);
        if (!m.find()) return line;
        double q = Double.parseDouble(m.group(1));
        if (m.group(2) != null) q += Double.parseDouble(m.group(2)) / Double.parseDouble(m.group(3));
        if (m.group(4) != null) q = q / Double.parseDouble(m.group(4));
        return quantity(q * factor) + line.substring(m.end());
    }

    static String quantity(double q) {
        long whole = (long) Math.floor(q + 1e-9);
        double frac = q - whole;
        String[] names = {"", "1/8", "1/4", "1/3", "3/8", "1/2", "5/8", "2/3", "3/4", "7/8"};
        double[] vals = {0, .125, .25, 1 / 3.0, .375, .5, .625, 2 / 3.0, .75, .875};
        int best = 0;
        for (int k = 1; k < vals.length; k++) if (Math.abs(frac - vals[k]) < Math.abs(frac - vals[best])) best = k;
        if (Math.abs(frac - 1) < Math.abs(frac - vals[best])) {
            whole++;
            best = 0;
        }
        if (whole == 0 && best == 0) return names[1];
        return whole == 0 ? names[best] : best == 0 ? String.valueOf(whole) : whole + " " + names[best];
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), Math.max(0, (page - 1) * size));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static List<Recipe> list(Collection<Recipe> c) {
        return new ArrayList<>(c);
    }
}
