package standin.server;

import static standin.server.Json.obj;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.server.Data.BoxItem;
import standin.server.Data.Folder;
import standin.server.Data.Ingredient;
import standin.server.Data.Photo;
import standin.server.Data.Recipe;
import standin.server.Data.Review;
import standin.server.Data.ShoppingList;
import standin.server.Data.SlItem;
import standin.server.Data.SlRecipe;
import standin.server.Data.User;
import standin.server.StandInServer.Req;
import standin.server.StandInServer.Res;

/**
 * The current app's API (/v1/..., /v2/tastes): JSON keys as the app's models (Jackson annotations in
 * free/models) read them. "me" is the user of the request's bearer token ({@link #me}); paging by page/pageSize with
 * links.next.href.
 */
final class CurrentApi {
    static final String IMAGES = "https://images.cdn.example";
    static final String WEB = "https://cookbook-app.example";

    private final StandInServer s;
    private final Data d;

    CurrentApi(StandInServer s, Data d) {
        this.s = s;
        this.d = d;
    }

    // ---------------------------------------------------------------- JSON of the models

    static List<Object> urls(String kind, int id) {
        List<Object> l = new ArrayList<>();
        int[][] sizes = {{250, 250}, {560, 315}, {960, 540}};
        for (int[] wh : sizes)
            l.add(obj("url", IMAGES + "/" + kind + "/" + wh[0] + "x" + wh[1] + "/" + id + ".jpg", "height", wh[1], "width", wh[0]));
        return l;
    }

    Map<String, Object> userPhoto(User u) {
        int pid = u.photo == null ? u.id : u.photo.id;
        return obj("photoID", pid, "urls", urls(u.photo == null ? "profile" : "uploads", pid),
                "dateLastModified", u.photo == null ? "2026-01-01T00:00:00" : u.photo.date);
    }

    Map<String, Object> submitter(int userId) {
        User u = d.users.get(userId);
        if (u == null) return obj("userID", userId, "name", "Cook " + userId, "isPro", false);
        return obj("userID", u.id, "name", u.name, "isPro", u.pro, "photo", userPhoto(u),
                "followersCount", u.followers.size(), "favoritesCount", d.favoritesOf(u.id), "followingCount", u.following.size());
    }

    Map<String, Object> user(User u) {
        return obj("userID", u.id, "name", u.name, "isPro", u.pro, "photo", userPhoto(u), "displayLocation", u.location,
                "favoritesCount", d.favoritesOf(u.id), "followersCount", u.followers.size(), "followingCount", u.following.size(),
                "madeRecipesCount", d.made(u.id).size());
    }

    Map<String, Object> photo(Photo p) {
        return obj("photoID", p.id, "urls", urls(p.upload != null ? "uploads" : "userphotos", p.id), "submitter", submitter(p.userId),
                "dateLastModified", p.date);
    }

    Map<String, Object> review(Recipe r, Review v, String base) {
        return obj("reviewID", v.id, "rating", v.rating, "text", v.text, "helpfulCount", v.helpful, "submitter", submitter(v.userId));
    }

    static String recipeUrl(Recipe r) {
        return WEB + "/recipe/" + r.id + "/";
    }

    Map<String, Object> adUnit(Recipe r) {
        List<Object> keys = new ArrayList<>();
        keys.add(r.dish.toLowerCase(Locale.ROOT));
        keys.add(r.main.toLowerCase(Locale.ROOT));
        return obj("networkCode", "3865", "site", "cookbook.app", "adZone", "recipe", "adKeys", keys, "adPartner", "none");
    }

    Map<String, Object> feedAdUnit(String zone) {
        return obj("networkCode", "3865", "site", "cookbook.app", "adZone", zone, "adKeys", new ArrayList<>(), "adPartner", "none");
    }

    /** A recipe; summaries (lists) leave out ingredients, directions, reviews and similar recipes. */
    Map<String, Object> recipe(Recipe r, String base, int servings, boolean full) {
        double factor = servings > 0 ? servings / (double) r.servings : 1.0;
        Map<String, Object> m = obj(
                "recipeID", r.id, "type", "recipes", "title", r.title, "description", r.description,
                "servings", servings > 0 ? servings : r.servings,
                "prepMinutes", r.prep, "cookMinutes", r.cook, "readyInMinutes", r.ready,
                "ratingAverage", r.rating(), "reviewCount", r.reviews.size(),
                "recipeUrl", recipeUrl(r),
                "links", obj("self", obj("href", base + "/v1/recipes/" + r.id), "recipeUrl", obj("href", recipeUrl(r))),
                "photo", r.photos.isEmpty() ? null : photo(r.photos.get(0)),
                "submitter", submitter(r.submitterId));
        if (r.videoId > 0)
            m.put("video", obj("videoID", r.videoId, "sourceID", String.valueOf(600000 + r.videoId), "photos",
                    obj("photoID", r.videoId, "urls", urls("video", r.videoId))));
        if (!full) return m;
        m.put("nutrition", nutrition(r));
        List<Object> ings = new ArrayList<>();
        for (Ingredient i : r.ingredients)
            ings.add(obj("ingredientID", i.id, "displayValue", Data.scale(i.text, factor), "displayType", i.type));
        m.put("ingredients", ings);
        List<Object> dirs = new ArrayList<>();
        for (int k = 0; k < r.directions.size(); k++)
            dirs.add(obj("ordinal", k + 1, "displayValue", r.directions.get(k), "videoTimestamp", r.videoId > 0 ? 20 * k : 0));
        m.put("directions", dirs);
        List<Object> revs = new ArrayList<>();
        for (Review v : Data.page(r.reviews, 1, 3)) revs.add(review(r, v, base));
        m.put("reviews", revs);
        List<Object> sim = new ArrayList<>();
        for (Recipe o : similar(r)) sim.add(recipe(o, base, 0, false));
        m.put("similarRecipes", obj("recipes", sim));
        m.put("adUnit", adUnit(r));
        return m;
    }

    /** Nutrition per serving (the per-serving numbers do not change with the number of servings). */
    static Map<String, Object> nutrition(Recipe r) {
        Object[][] rows = {
                {"calories", "Calories", "kcal", 2000.0}, {"fat", "Total Fat", "g", 65.0}, {"carbohydrates", "Carbohydrates", "g", 300.0},
                {"protein", "Protein", "g", 50.0}, {"sodium", "Sodium", "mg", 2400.0}, {"cholesterol", "Cholesterol", "mg", 300.0},
                {"fiber", "Dietary Fiber", "g", 25.0}};
        Map<String, Object> out = new LinkedHashMap<>();
        for (Object[] row : rows) {
            double v = ((Number) r.nutrition.get((String) row[0])).doubleValue();
            out.put((String) row[0], obj("name", row[1], "displayValue", fmt(v), "unit", row[2],
                    "percentDailyValue", String.valueOf(Math.round(v * 100 / (Double) row[3]))));
        }
        return out;
    }

    static String fmt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** Same dish or same main ingredient, best rated first, at most 6. */
    List<Recipe> similar(Recipe r) {
        List<Recipe> out = new ArrayList<>();
        for (Recipe o : d.recipes.values())
            if (o.id != r.id && (o.dish.equals(r.dish) || o.main.equals(r.main))) out.add(o);
        out.sort(Comparator.comparingDouble(Recipe::rating).reversed().thenComparingInt(o -> o.id));
        return Data.page(out, 1, 6);
    }

    Map<String, Object> boxItem(BoxItem b, String base) {
        Recipe r = d.recipe(b.recipeId);
        return obj("recipeBoxItemID", b.itemId, "recipeSummary", recipe(r, base, 0, false), "folderIDs", b.folderIds,
                "dateLastModified", b.date, "savedItemId", b.itemId);
    }

    /** The same URL asking for the next page, or null when this page is the last. */
    static Map<String, Object> links(Req r, int page, int size, int total) {
        Map<String, Object> self = obj("href", pageUrl(r, page, size));
        if ((long) page * size >= total) return obj("self", self);
        return obj("self", self, "next", obj("href", pageUrl(r, page + 1, size)));
    }

    static String pageUrl(Req r, int page, int size) {
        StringBuilder sb = new StringBuilder(r.base()).append(r.path).append('?');
        for (Map.Entry<String, List<String>> e : r.query.entrySet()) {
            if (e.getKey().equalsIgnoreCase("page") || e.getKey().equalsIgnoreCase("pageSize")) continue;
            for (String v : e.getValue()) sb.append(enc(e.getKey())).append('=').append(enc(v)).append('&');
        }
        return sb.append("page=").append(page).append("&pageSize=").append(size).toString();
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    static Map<String, Object> meta(int page, int size, int total) {
        return obj("page", page, "pagesize", size, "totalCount", total);
    }

    /** The user the stand-in issued the request's bearer token to: 401 without one, as the API answers. */
    int me(Req r) {
        Integer u = d.bearer(r.header("Authorization"));
        if (u == null) throw new Data.Refused(401, "Authorization has been denied for this request.");
        return u;
    }

    /** A write in the name of {@code ownerId} needs that user's token. */
    void owner(Req r, int ownerId) {
        if (me(r) != ownerId) throw new Data.Refused(403, "not the signed-in user's");
    }

    int userOf(Req r, String idOrMe) {
        if (idOrMe == null || idOrMe.equals("me")) return me(r);
        int id = Integer.parseInt(idOrMe);
        d.user(id);
        if (!r.method.equals("GET")) owner(r, id);
        return id;
    }

    // ---------------------------------------------------------------- search

    static final Map<String, String> DIETARY = new LinkedHashMap<>();

    static {
        String[][] aliases = {
                {"vegetarian", "vegetarian", "1347"}, {"vegan", "vegan", "1348"},
                {"dairy-free", "dairyfree", "nodairy", "no-dairy", "1174"}, {"gluten-free", "glutenfree", "nowheat", "no-wheat", "wheatfree", "1188"},
                {"high-fiber", "highfiber", "271"}, {"low-fat", "lowfat", "269"}, {"low-sodium", "lowsodium", "1848"},
                {"low-carb", "lowcarb", "lowcarbs", "low-carbs", "268"}};
        for (String[] a : aliases) for (String k : a) DIETARY.put(k.replace("-", ""), a[0]);
    }

    static String dietaryTag(String v) {
        String k = v.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
        return DIETARY.getOrDefault(k, v.toLowerCase(Locale.ROOT));
    }

    /** Relevance of a recipe for the query words (0 = no match). */
    static int score(Recipe r, List<String> words) {
        int s = 0;
        String title = r.title.toLowerCase(Locale.ROOT), all = r.searchText();
        for (String w : words) {
            if (!all.contains(w)) return 0;
            s += title.contains(w) ? 3 : 1;
        }
        return s;
    }

    List<Recipe> search(Req r) {
        String query = r.q("query");
        List<String> qwords = new ArrayList<>();
        if (query != null) for (String w : query.toLowerCase(Locale.ROOT).split("\\s+")) if (!w.isEmpty()) qwords.add(w);
        int time = r.qi("time", 0);
        String method = r.q("method");
        String main = r.q("mainIngredient");
        String dish = r.q("dish");
        Map<Recipe, Integer> scores = new LinkedHashMap<>();
        outer:
        for (Recipe x : d.recipes.values()) {
            int sc = qwords.isEmpty() ? 1 : score(x, qwords);
            if (sc == 0) continue;
            String text = x.searchText();
            for (String w : r.qs("with")) if (!text.contains(w.toLowerCase(Locale.ROOT).trim())) continue outer;
            for (String w : r.qs("without")) if (text.contains(w.toLowerCase(Locale.ROOT).trim())) continue outer;
            if (time > 0 && x.ready > time) continue;
            for (String t : r.qs("dietary")) if (!x.tags.contains(dietaryTag(t))) continue outer;
            if (method != null && !method.isEmpty()) {
                boolean slow = method.toLowerCase(Locale.ROOT).contains("slow");
                if (slow ? !x.method.equals("slow-cooker") : !Data.nameMatches(method, x.method)) continue;
            }
            if (main != null && !main.isEmpty() && !Data.nameMatches(main, x.main) && !Data.nameMatches(x.main, main)) continue;
            if (dish != null && !dish.isEmpty() && !Data.nameMatches(dish, x.dish) && !Data.nameMatches(x.dish, dish)) continue;
            scores.put(x, sc);
        }
        List<Recipe> out = new ArrayList<>(scores.keySet());
        sort(out, r.q("sort"), scores);
        return out;
    }

    static void sort(List<Recipe> l, String sort, Map<Recipe, Integer> scores) {
        String s = sort == null ? "relevance" : sort.toLowerCase(Locale.ROOT);
        Comparator<Recipe> byPop = Comparator.comparingInt((Recipe x) -> x.favoriteCount).reversed();
        switch (s) {
            case "date": l.sort(Comparator.comparing((Recipe x) -> x.dateAdded).reversed().thenComparingInt(x -> x.id)); break;
            case "popularity": l.sort(byPop.thenComparingInt(x -> x.id)); break;
            case "rating": l.sort(Comparator.comparingDouble(Recipe::rating).reversed().thenComparing(byPop)); break;
            case "title": l.sort(Comparator.comparing((Recipe x) -> x.title.toLowerCase(Locale.ROOT))); break;
            case "none": l.sort(Comparator.comparingInt(x -> x.id)); break;
            default: l.sort(Comparator.comparingInt((Recipe x) -> -scores.getOrDefault(x, 0)).thenComparing(byPop)); break;
        }
    }

    Res recipeList(Req r, List<Recipe> all, String zone) {
        int page = Math.max(1, r.qi("page", 1)), size = Math.max(1, r.qi("pageSize", 20));
        List<Object> items = new ArrayList<>();
        for (Recipe x : Data.page(all, page, size)) items.add(recipe(x, r.base(), 0, false));
        return Res.json(obj("recipes", items, "metaData", meta(page, size, all.size()), "links", links(r, page, size, all.size()),
                "adUnit", feedAdUnit(zone)));
    }

    // ---------------------------------------------------------------- shopping list

    Map<String, Object> shoppingList(ShoppingList l, String base) {
        Map<Integer, List<Object>> byAisle = new LinkedHashMap<>();
        for (Integer a : d.aisles.keySet()) byAisle.put(a, new ArrayList<>());
        for (SlItem i : l.items)
            byAisle.computeIfAbsent(i.aisleId, k -> new ArrayList<>()).add(obj("shoppingListGroceryItemID", i.id,
                    "groceryItem", obj("groceryItemID", i.groceryItemId, "groceryAisleID", i.aisleId, "ingredientID", i.ingredientId, "displayValue", i.text)));
        List<Object> aisles = new ArrayList<>();
        for (Map.Entry<Integer, List<Object>> e : byAisle.entrySet())
            if (!e.getValue().isEmpty())
                aisles.add(obj("groceryAisleID", e.getKey(), "name", d.aisles.getOrDefault(e.getKey(), "Other"), "items", e.getValue()));
        List<Object> recipes = new ArrayList<>();
        for (SlRecipe sr : l.recipes)
            recipes.add(obj("shoppingListRecipeID", sr.id, "recipe", recipe(d.recipe(sr.recipeId), base, sr.servings == null ? 0 : sr.servings, false),
                    "groceryItemIDs", sr.itemIds));
        return obj("shoppingListID", l.id, "userID", l.userId, "title", "My Shopping List", "isDefault", true, "groceryAisles", aisles, "recipes", recipes);
    }

    SlItem addItem(ShoppingList l, int aisle, int ingredientId, String text) {
        SlItem i = new SlItem();
        i.id = d.id();
        i.groceryItemId = d.id();
        i.aisleId = aisle;
        i.ingredientId = ingredientId;
        i.text = text;
        l.items.add(i);
        return i;
    }

    static Integer intOrNull(Object o) {
        if (o == null) return null;
        String v = o.toString().trim();
        if (v.isEmpty() || v.equals("null")) return null;
        return (int) Double.parseDouble(v);
    }

    static Object field(Map<String, Object> f, String name) {
        for (Map.Entry<String, Object> e : f.entrySet()) if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        return null;
    }

    Res addRecipeToList(Req r) {
        int uid = userOf(r, r.g(1));
        Map<String, Object> f = r.fields();
        Recipe rec = d.recipe(intOrNull(field(f, "recipeId")));
        Integer servings = intOrNull(field(f, "servings"));
        ShoppingList l = d.list(uid);
        SlRecipe sr = new SlRecipe();
        sr.id = d.id();
        sr.recipeId = rec.id;
        sr.servings = servings;
        double factor = servings == null || servings <= 0 ? 1 : servings / (double) rec.servings;
        for (Ingredient i : rec.ingredients)
            if (!"Heading".equals(i.type)) sr.itemIds.add(addItem(l, i.aisleId, i.id, Data.scale(i.text, factor)).id);
        l.recipes.add(sr);
        return Res.json(201, obj("shoppingListRecipeId", sr.id));
    }

    void removeListRecipe(ShoppingList l, int slrId) {
        SlRecipe sr = l.recipes.stream().filter(x -> x.id == slrId || x.recipeId == slrId).findFirst()
                .orElseThrow(() -> new Data.NotFound("shopping list recipe " + slrId));
        l.recipes.remove(sr);
        l.items.removeIf(i -> sr.itemIds.contains(i.id));
    }

    void removeListItem(ShoppingList l, int itemId) {
        if (!l.items.removeIf(i -> i.id == itemId || i.groceryItemId == itemId || i.ingredientId == itemId))
            throw new Data.NotFound("grocery item " + itemId);
        for (SlRecipe sr : l.recipes) sr.itemIds.removeIf(id -> l.items.stream().noneMatch(i -> i.id == id));
    }

    // ---------------------------------------------------------------- routes

    void register() {
        String U = "/v1/users/(me|\\d+)";
        String SL = U + "/shopping-lists/default";

        // feed (page, pageSize) - newest recipes first
        s.on("GET", "/v1/(?:feed|home-feed|users/me/feed)", r -> {
            int page = Math.max(1, r.qi("page", 1)), size = Math.max(1, r.qi("pageSize", 20));
            List<Recipe> all = Data.list(d.recipes.values());
            sort(all, "date", Map.of());
            List<Object> items = new ArrayList<>();
            Integer viewer = d.bearer(r.header("Authorization"));
            for (Recipe x : Data.page(all, page, size)) {
                User cook = d.user(x.submitterId);
                items.add(obj("id", x.id, "feedItemType", x.videoId > 0 ? "video" : "recipe", "rating", x.rating(),
                        "imageUrl", IMAGES + "/userphotos/960x540/" + x.photos.get(0).id + ".jpg",
                        "profileUrl", IMAGES + "/profile/250x250/" + cook.id + ".jpg",
                        "recipeTitle", x.title, "reviewCount", x.reviews.size(), "videoId", x.videoId, "description", x.description,
                        "cookId", cook.id, "cookDisplayName", cook.name, "favoriteCount", x.favoriteCount + (viewer != null && d.box(viewer).containsKey(x.id) ? 1 : 0),
                        "madeRecipesCount", x.madeCount + (viewer != null && d.made(viewer).containsKey(x.id) ? 1 : 0),
                        "thumbnailUrl", IMAGES + "/userphotos/250x250/" + x.photos.get(0).id + ".jpg"));
            }
            // the feed's pagesize is the count of items on this page (the app pages on while it is above 0)
            return Res.json(obj("items", items, "metaData", meta(page, items.size(), all.size()), "links", links(r, page, size, all.size()),
                    "adUnit", feedAdUnit("home")));
        });

        // search: query, with, without, time, dietary, method, mainIngredient, dish, sort
        s.on("GET", "/v1/recipes/?", r -> recipeList(r, search(r), "search"));

        s.on("GET", "/v1/recipes/(\\d+)", r -> Res.json(recipe(d.recipe(r.gi(1)), r.base(), r.qi("servings", 0), true)));
        s.on("GET", "/v1/personal-recipes/(\\d+)", r -> {
            throw new Data.NotFound("personal recipe " + r.g(1));
        });
        s.on("GET", "/v1/recipes/(\\d+)/similar-recipes", r -> recipeListOf(r, similar(d.recipe(r.gi(1)))));

        s.on("GET", "/v1/recipes/(\\d+)/reviews", r -> {
            Recipe rec = d.recipe(r.gi(1));
            int page = Math.max(1, r.qi("page", 1)), size = Math.max(1, r.qi("pageSize", 10));
            List<Review> all = new ArrayList<>(rec.reviews);
            if ("helpful".equalsIgnoreCase(r.q("sort"))) all.sort(Comparator.comparingInt((Review v) -> -v.helpful));
            List<Object> out = new ArrayList<>();
            for (Review v : Data.page(all, page, size)) out.add(review(rec, v, r.base()));
            return Res.json(obj("reviews", out, "metaData", meta(page, size, all.size()), "links", links(r, page, size, all.size())));
        });
        s.on("POST", "/v1/recipes/(\\d+)/reviews/(\\d+)/increment-helpful-count", r -> {
            Recipe rec = d.recipe(r.gi(1));
            Review v = rec.reviews.stream().filter(x -> x.id == r.gi(2)).findFirst().orElseThrow(() -> new Data.NotFound("review " + r.g(2)));
            v.helpful++;
            return Res.json(obj("reviewID", v.id, "helpfulCount", v.helpful));
        });
        s.on("POST", "/v1/recipes/(\\d+)/reviews", r -> {
            Recipe rec = d.recipe(r.gi(1));
            Map<String, Object> f = r.fields();
            Review v = new Review();
            v.id = d.id();
            v.userId = me(r);
            Integer rating = intOrNull(field(f, "rating"));
            v.rating = rating == null ? 5 : Math.max(1, Math.min(5, rating));
            Object text = field(f, "text");
            v.text = text == null ? "" : text.toString();
            v.date = Data.now();
            rec.reviews.add(0, v);
            return Res.json(201, review(rec, v, r.base()));
        });

        s.on("GET", "/v1/recipes/(\\d+)/photos", r -> {
            Recipe rec = d.recipe(r.gi(1));
            int page = Math.max(1, r.qi("page", 1)), size = Math.max(1, r.qi("pageSize", 20));
            List<Object> out = new ArrayList<>();
            for (Photo p : Data.page(rec.photos, page, size)) out.add(photo(p));
            return Res.json(obj("photos", out, "metaData", meta(page, size, rec.photos.size()), "links", links(r, page, size, rec.photos.size())));
        });
        s.on("POST", "/v1/recipes/(\\d+)/photos?", r -> {
            Recipe rec = d.recipe(r.gi(1));
            Photo p = upload(r);
            rec.photos.add(p);
            return Res.json(201, photo(p));
        });

        s.on("*", "/v1/recipes/(\\d+)/made", r -> {
            Recipe rec = d.recipe(r.gi(1));
            Map<Integer, String> made = d.made(me(r));
            if (r.method.equals("DELETE")) made.remove(rec.id);
            else if (r.method.equals("POST") || r.method.equals("PUT")) made.put(rec.id, Data.now());
            else return Res.json(made.containsKey(rec.id));
            return Res.json(rec.id);
        });
        s.on("GET", U + "/made", r -> {
            List<Recipe> all = new ArrayList<>();
            List<Integer> ids = new ArrayList<>(d.made(userOf(r, r.g(1))).keySet());
            java.util.Collections.reverse(ids);
            for (Integer id : ids) all.add(d.recipe(id));
            return recipeListOf(r, all);
        });
        s.on("GET", "/v1/users/me/made-counts", r -> {
            List<Object> out = new ArrayList<>();
            for (Integer id : d.made(me(r)).keySet()) out.add(obj("recipeID", id, "count", 1));
            return Res.json(out);
        });

        // recipe box (favourites)
        s.on("GET", "/v1/users/me/recipe-box/recipeids", r -> {
            List<Object> out = new ArrayList<>();
            List<Integer> ids = new ArrayList<>(d.box(me(r)).keySet());
            java.util.Collections.sort(ids); // the app appends them to a SparseIntArray: ascending is its fast path
            for (Integer id : ids) out.add(obj("id", id, "type", 1));
            return Res.json(out);
        });
        s.on("GET", U + "/recipe-box/(?:recipes|shared-recipes)", r -> {
            int uid = userOf(r, r.g(1));
            List<BoxItem> all = new ArrayList<>(d.box(uid).values());
            String q = r.q("query") != null ? r.q("query") : r.q("q");
            if (q != null && !q.isBlank()) {
                String ql = q.toLowerCase(Locale.ROOT).trim();
                all.removeIf(b -> !d.recipe(b.recipeId).searchText().contains(ql));
            }
            String sort = r.q("sort") == null ? "DATE" : r.q("sort").toUpperCase(Locale.ROOT);
            switch (sort) {
                case "TITLE": all.sort(Comparator.comparing(b -> d.recipe(b.recipeId).title.toLowerCase(Locale.ROOT))); break;
                case "RATING": all.sort(Comparator.comparingDouble(b -> -d.recipe(b.recipeId).rating())); break;
                default: all.sort(Comparator.comparing((BoxItem b) -> b.date).thenComparingInt(b -> b.itemId).reversed()); break;
            }
            String dir = r.q("direction") != null ? r.q("direction") : r.q("sortDirection");
            if (dir != null && dir.toLowerCase(Locale.ROOT).startsWith("asc") ^ sort.equals("TITLE") && !dir.isEmpty())
                java.util.Collections.reverse(all);
            int page = Math.max(1, r.qi("page", 1)), size = Math.max(1, r.qi("pageSize", 20));
            List<Object> items = new ArrayList<>();
            for (BoxItem b : Data.page(all, page, size)) items.add(boxItem(b, r.base()));
            return Res.json(obj("items", items, "metaData", meta(page, size, all.size()), "links", links(r, page, size, all.size())));
        });
        s.on("POST", "/v1/users/me/recipe-box/recipes", r -> {
            Map<String, Object> f = r.fields();
            Recipe rec = d.recipe(intOrNull(field(f, "recipeID")));
            Map<Integer, BoxItem> box = d.box(me(r));
            BoxItem b = box.get(rec.id);
            if (b == null) {
                b = new BoxItem();
                b.itemId = d.id();
                b.recipeId = rec.id;
                Object type = field(f, "type");
                b.type = type == null ? "recipes" : type.toString();
                b.date = Data.now();
                box.put(rec.id, b);
            }
            return Res.json(201, boxItem(b, r.base()));
        });
        s.on("DELETE", "/v1/users/me/recipe-box/recipes?/(\\d+)", r -> {
            if (d.box(me(r)).remove(r.gi(1)) == null) throw new Data.NotFound("favourite " + r.g(1));
            return Res.status(204);
        });
        s.on("*", "/v1/users/me/recipe-box/recipes/(\\d+)/note", r -> {
            BoxItem b = d.box(me(r)).get(r.gi(1));
            if (b == null) throw new Data.NotFound("favourite " + r.g(1));
            if (r.method.equals("POST") || r.method.equals("PUT")) {
                Object t = field(r.fields(), "recipeNote");
                b.note = t == null ? "" : t.toString();
            } else if (r.method.equals("DELETE")) {
                b.note = null;
                return Res.json(true);
            }
            return Res.json(obj("itemNote", b.note == null ? "" : b.note));
        });

        // collections (folders of the recipe box)
        s.on("POST", "/v1/collections", r -> {
            Map<String, Object> f = r.fields();
            Integer id = intOrNull(field(f, "collectionId"));
            Folder c = id == null ? null : d.folders.get(id);
            if (c != null) owner(r, c.ownerId);
            else {
                c = new Folder();
                c.id = d.id();
                c.ownerId = me(r);
                d.folders.put(c.id, c);
            }
            Object name = field(f, "name");
            if (name == null || name.toString().isBlank()) return Res.error(400, "name is required");
            c.name = name.toString();
            Object desc = field(f, "description");
            c.description = desc == null ? "" : desc.toString();
            System.out.println("stand-in server: collection " + c.id + " \"" + c.name + "\" saved");
            return Res.json(obj("collectionId", c.id));
        });
        s.on("POST", "/v1/collections/recipes", r -> {
            Map<String, Object> f = r.fields();
            Recipe rec = d.recipe(intOrNull(field(f, "recipeId")));
            int me = me(r);
            Object list = field(f, "collectionList");
            List<Folder> chosen = new ArrayList<>();
            if (list instanceof List)
                for (Object o : (List<?>) list) {
                    Folder c = folder(intOrNull(field(castMap(o), "folderID")));
                    owner(r, c.ownerId);
                    chosen.add(c);
                }
            BoxItem b = d.box(me).get(rec.id);
            if (b == null) return Res.json(false);
            for (Folder c : chosen) {
                if (!c.itemIds.contains(b.itemId)) c.itemIds.add(b.itemId);
                if (!b.folderIds.contains(c.id)) b.folderIds.add(c.id);
            }
            return Res.json(true);
        });
        s.on("GET", U + "/collections", r -> {
            int uid = userOf(r, r.g(1));
            List<Object> out = new ArrayList<>();
            for (Folder c : d.folders.values()) if (c.ownerId == uid) out.add(collection(c));
            return Res.json(obj("collections", out));
        });
        s.on("GET", "/v1/collections/(\\d+)(?:/recipes)?", r -> {
            Folder c = folder(r.gi(1));
            int page = Math.max(1, r.qi("page", 1)), size = Math.max(1, r.qi("pageSize", 20));
            List<BoxItem> items = folderItems(c);
            List<Object> out = new ArrayList<>();
            for (BoxItem b : Data.page(items, page, size)) out.add(boxItem(b, r.base()));
            return Res.json(obj("metaData", meta(page, size, items.size()), "breadcrumbName", c.name, "links", links(r, page, size, items.size()),
                    "allIds", c.itemIds, "recipes", obj("recipes", out)));
        });
        s.on("DELETE", "/v1/collections/(\\d+)", r -> {
            Folder c = folder(r.gi(1));
            owner(r, c.ownerId);
            d.folders.remove(c.id);
            for (BoxItem b : d.box(c.ownerId).values()) b.folderIds.remove((Integer) c.id);
            return Res.json(true);
        });
        s.on("POST", "/v1/collections/(\\d+)/recipes/(\\d+)", r -> {
            Folder c = folder(r.gi(1));
            owner(r, c.ownerId);
            BoxItem b = d.box(c.ownerId).get(r.gi(2));
            if (b == null) throw new Data.NotFound("favourite " + r.g(2));
            if (!c.itemIds.contains(b.itemId)) c.itemIds.add(b.itemId);
            if (!b.folderIds.contains(c.id)) b.folderIds.add(c.id);
            return Res.json(true);
        });
        s.on("DELETE", "/v1/collections/(\\d+)/(?:recipes|items)/(\\d+)", r -> {
            Folder c = folder(r.gi(1));
            owner(r, c.ownerId);
            Integer item = r.gi(2);
            boolean removed = c.itemIds.remove(item);
            for (BoxItem b : d.box(c.ownerId).values()) if (b.itemId == item) b.folderIds.remove((Integer) c.id);
            return Res.json(removed);
        });

        // shopping list
        s.on("GET", SL, r -> Res.json(shoppingList(d.list(userOf(r, r.g(1))), r.base())));
        s.on("GET", "/v1/(?:users/me/)?shopping-lists(?:/default)?", r -> Res.json(shoppingList(d.list(me(r)), r.base())));
        s.on("POST", SL + "/(?:recipes|personal-recipes)", this::addRecipeToList);
        s.on("POST", SL + "/ingredients", r -> {
            ShoppingList l = d.list(userOf(r, r.g(1)));
            Map<String, Object> f = r.fields();
            Recipe rec = d.recipe(intOrNull(field(f, "recipeId")));
            int ingId = intOrNull(field(f, "ingredientId"));
            Ingredient ing = rec.ingredients.stream().filter(i -> i.id == ingId).findFirst()
                    .orElseThrow(() -> new Data.NotFound("ingredient " + ingId));
            Integer servings = intOrNull(field(f, "servings"));
            double factor = servings == null || servings <= 0 ? 1 : servings / (double) rec.servings;
            SlItem i = addItem(l, ing.aisleId, ing.id, Data.scale(ing.text, factor));
            return Res.json(201, obj("shoppingListGroceryItemId", i.id));
        });
        s.on("POST", SL + "/write-ins", r -> {
            ShoppingList l = d.list(userOf(r, r.g(1)));
            Map<String, Object> f = r.fields();
            Object text = field(f, "displayvalue");
            if (text == null || text.toString().isBlank()) return Res.error(400, "displayvalue is required");
            Integer aisle = intOrNull(field(f, "aisleid"));
            SlItem i = addItem(l, aisle == null || !d.aisles.containsKey(aisle) ? 9 : aisle, 0, text.toString());
            return Res.json(201, obj("shoppingListGroceryItemId", i.id));
        });
        s.on("DELETE", SL + "/recipes/(\\d+)", r -> {
            removeListRecipe(d.list(userOf(r, r.g(1))), r.gi(2));
            return Res.status(204);
        });
        s.on("DELETE", SL + "/(?:grocery-items|items|ingredients)/(\\d+)", r -> {
            removeListItem(d.list(userOf(r, r.g(1))), r.gi(2));
            return Res.status(204);
        });
        s.on("DELETE", "/v1/shopping-lists/(\\d+)/recipes/(\\d+)", r -> {
            removeListRecipe(ownList(r, r.gi(1)), r.gi(2));
            return Res.status(204);
        });
        s.on("DELETE", "/v1/shopping-lists/(\\d+)/(?:grocery-items|items)/(\\d+)", r -> {
            removeListItem(ownList(r, r.gi(1)), r.gi(2));
            return Res.status(204);
        });
        s.on("*", SL + "(?:/clear|/items)?", r -> {
            if (!r.method.equals("DELETE") && !r.method.equals("POST")) return Res.error(405, "use DELETE");
            ShoppingList l = d.list(userOf(r, r.g(1)));
            l.items.clear();
            l.recipes.clear();
            return Res.status(204);
        });

        // users
        s.on("GET", U, r -> Res.json(user(d.user(userOf(r, r.g(1))))));
        s.on("*", U + "/(?:photo|profile-photo|image)", r -> {
            if (!r.method.equals("POST") && !r.method.equals("PUT")) return Res.error(405, "use POST");
            User u = d.user(userOf(r, r.g(1)));
            u.photo = upload(r);
            return Res.json(201, user(u));
        });
        s.on("GET", U + "/(followers|following)", r -> {
            User u = d.user(userOf(r, r.g(1)));
            List<Integer> ids = r.g(2).equals("followers") ? u.followers : u.following;
            int page = Math.max(1, r.qi("page", 1)), size = Math.max(1, r.qi("pageSize", 20));
            List<Object> out = new ArrayList<>();
            for (Integer id : Data.page(ids, page, size)) out.add(user(d.user(id)));
            return Res.json(obj("metaData", meta(page, size, ids.size()), "users", out));
        });
        s.on("GET", "/v1/users/me/following/userids", r -> Res.json(d.user(me(r)).following));

        // tastes
        s.on("GET", "/v2/tastes/?", r -> Res.json(tastes(null)));
        s.on("*", "/v2/tastes/my/?", r -> {
            String name = r.q("name");
            java.util.Set<String> mine = d.tastes(me(r));
            if (name != null && r.method.equals("PUT")) {
                if (!TASTES.containsKey(name)) throw new Data.NotFound("taste " + name);
                mine.add(name);
            } else if (name != null && r.method.equals("DELETE")) mine.remove(name);
            return Res.json(tastes(mine));
        });

        // GraphQL: the two queries the app has (recipes(limit), recipe(id)), fields id, description, title
        s.on("POST", "/graphql", r -> {
            Map<String, Object> f = r.fields();
            String q = String.valueOf(f.get("query"));
            Map<String, Object> vars = f.get("variables") instanceof Map ? castMap(f.get("variables")) : Map.of();
            if (q.contains("recipes(")) {
                Integer limit = intOrNull(vars.get("limit"));
                List<Recipe> all = Data.list(d.recipes.values());
                sort(all, "date", Map.of());
                List<Object> out = new ArrayList<>();
                for (Recipe x : Data.page(all, 1, limit == null ? 20 : limit))
                    out.add(obj("id", String.valueOf(x.id), "description", x.description, "title", x.title));
                return Res.json(obj("data", obj("recipes", out)));
            }
            if (q.contains("recipe(")) {
                Recipe x = d.recipes.get(intOrNull(vars.get("recipeId")));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("recipe", x == null ? null : obj("id", String.valueOf(x.id), "description", x.description, "title", x.title));
                return Res.text(200, "application/json", "{\"data\":" + (x == null ? "{\"recipe\":null}" : Json.write(data)) + "}");
            }
            return Res.json(obj("errors", List.of(obj("message", "unknown query"))));
        });

        // accounts: registration (display name, e-mail, password), social registration, password reset e-mail
        s.on("POST", "/v1/users/?", r -> {
            Map<String, Object> f = r.fields();
            Object name = field(f, "displayName"), email = field(f, "email"), password = field(f, "password");
            if (name == null || email == null || password == null || String.valueOf(password).isEmpty())
                return Res.error(400, "displayName, email and password are required");
            if (userByEmail(email) != null) return Res.error(409, "An account with this email already exists.");
            User u = new User();
            u.id = d.id();
            u.name = name.toString();
            u.email = email.toString();
            u.password = password.toString();
            u.location = "";
            u.bio = "";
            d.users.put(u.id, u);
            return Res.json(201, user(u));
        });
        // a Facebook or Google token can't be checked here (sign-in services): refused
        s.on("POST", "/v1/users/social", r -> Res.error(401, "The social sign-in could not be verified."));
        s.on("POST", "/v1/users/forgot-password", r -> {
            User u = userByEmail(field(r.fields(), "email"));
            if (u == null) return Res.error(404, "No account with this email.");
            System.out.println("stand-in server: password reset e-mail sent to " + u.email);
            return Res.json(user(u));
        });

        // app status, tokens
        s.on("GET", "/v1/app-status", r -> Res.json(List.of(obj("appStatusID", 1, "isSupported", true, "isCurrent", true,
                "text", "", "appStoreUri", "https://play.google.com/store/apps/details?id=com.norvivia.spinner.free"))));
        s.on("POST", "/v1/oauth2/access-token", r -> {
            Map<String, Object> f = r.fields();
            String grant = String.valueOf(field(f, "grant_type"));
            Integer uid = null;
            if (grant.equals("refresh_token")) {
                String rt = String.valueOf(field(f, "refresh_token"));
                if (rt.startsWith("rt-")) uid = d.issuedTokens.get(rt);
            } else if (grant.equals("password")) {
                Object name = field(f, "username"), password = field(f, "password");
                for (User u : d.users.values())
                    if (name != null && (name.toString().equalsIgnoreCase(u.email) || u.name.equalsIgnoreCase(name.toString())
                            || (u.id + "").equals(name.toString())) && u.password != null && u.password.equals(String.valueOf(password))) uid = u.id;
                if (uid == null) return Res.error(400, "Wrong email or password.");
                d.meId = uid;
            } else if (grant.equals("client_credentials")) {
                // the app's own client token (no user)
                return Res.json(obj("access_token", "ct-" + d.id(), "expires_in", 3600, "token_type", "bearer"));
            } else {
                // the social grant: a Facebook or Google token can't be checked here (sign-in services)
                return Res.error(400, "The " + grant + " sign-in could not be verified.");
            }
            if (uid == null) return Res.json(401, obj("error", "invalid_grant", "error_reason", "expired_credentials"));
            String refresh = d.issue("rt-", uid);
            return Res.json(obj("access_token", d.issue("at-", uid), "expires_in", 3600, "token_type", "bearer", "user_id", uid,
                    "refresh_token", refresh));
        });
        // Auth0 (the app's Keys.Auth0 domain): the database connection's email and password, or a refresh token
        s.on("POST", "/oauth/token", r -> {
            if (!r.host.startsWith("auth.cookbook.example")) return null;
            Map<String, Object> f = r.fields();
            String grant = String.valueOf(field(f, "grant_type"));
            User who = null;
            String refresh = String.valueOf(field(f, "refresh_token"));
            if (grant.equals("refresh_token")) {
                if (refresh.startsWith("rt-")) who = d.users.get(d.issuedTokens.get(refresh));
                if (who == null) return Res.json(403, obj("error", "invalid_grant", "error_description", "Unknown or invalid refresh token."));
            } else {
                Object email = field(f, "username"), password = field(f, "password");
                for (User u : d.users.values())
                    if (u.email != null && u.email.equalsIgnoreCase(String.valueOf(email)) && u.password.equals(String.valueOf(password))) who = u;
                if (who == null) return Res.json(403, obj("error", "invalid_grant", "error_description", "Wrong email or password."));
                d.meId = who.id;
                refresh = d.issue("rt-", who.id);
            }
            long now = System.currentTimeMillis() / 1000;
            String claims = Json.write(obj("iss", r.base() + "/", "sub", "auth0|" + who.id, "aud", String.valueOf(field(f, "client_id")),
                    "email", who.email, "name", who.name, "iat", now, "exp", now + 86400));
            java.util.Base64.Encoder b64 = java.util.Base64.getUrlEncoder().withoutPadding();
            String idToken = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                    + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".";
            d.issuedTokens.put(idToken, who.id); // the app's calls carry the ID token
            Object scope = field(f, "scope");
            return Res.json(obj("id_token", idToken, "access_token", d.issue("at-", who.id), "token_type", "Bearer", "expires_in", 86400,
                    "scope", scope == null ? "openid" : scope, "refresh_token", refresh));
        });
    }

    User userByEmail(Object email) {
        for (User u : d.users.values()) if (email != null && email.toString().equalsIgnoreCase(u.email)) return u;
        return null;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    ShoppingList ownList(Req r, int listId) {
        ShoppingList l = d.listById(listId);
        owner(r, l.userId);
        return l;
    }

    Folder folder(int id) {
        Folder c = d.folders.get(id);
        if (c == null) throw new Data.NotFound("collection " + id);
        return c;
    }

    List<BoxItem> folderItems(Folder c) {
        List<BoxItem> items = new ArrayList<>();
        for (BoxItem b : d.box(c.ownerId).values()) if (c.itemIds.contains(b.itemId)) items.add(b);
        return items;
    }

    Map<String, Object> collection(Folder c) {
        List<Object> photos = new ArrayList<>();
        for (BoxItem b : folderItems(c)) {
            Recipe r = d.recipe(b.recipeId);
            if (!r.photos.isEmpty() && photos.size() < 4) photos.add(photo(r.photos.get(0)));
        }
        return obj("collectionID", c.id, "name", c.name, "nestedName", c.name, "description", c.description, "recipeCount", c.itemIds.size(),
                "creator", submitter(c.ownerId), "photos", photos);
    }

    Res recipeListOf(Req r, List<Recipe> all) {
        return recipeList(r, all, "list");
    }

    static final Map<String, String> TASTES = new LinkedHashMap<>();

    static {
        // each name is one the tastes grid has an image for (TasteRecyclerViewAdapter.configureImageForTaste), with its title
        String[] t = {"Quick Easy", "Quick and Easy", "Health", "Healthy", "Slow", "Slow Cooker", "Vegetarian", "Vegetarian",
                "Bread", "Baking", "BBQ", "Grilling", "Casserole", "Comfort Food", "Dessert", "Desserts"};
        for (int i = 0; i < t.length; i += 2) TASTES.put(t[i], t[i + 1]);
    }

    static Map<String, Object> tastes(java.util.Set<String> mine) {
        List<Object> all = new ArrayList<>(), my = new ArrayList<>();
        for (Map.Entry<String, String> e : TASTES.entrySet()) {
            Map<String, Object> t = obj("name", e.getKey(), "displayName", e.getValue());
            all.add(t);
            if (mine != null && mine.contains(e.getKey())) my.add(t);
        }
        return obj("all", all, "my", my);
    }

    /** A photo from a multipart upload (part "image", or the first file part); its bytes are served back at its URL. */
    Photo upload(Req r) {
        byte[] bytes = Multipart.firstFile(r);
        if (bytes == null || bytes.length == 0) throw new IllegalArgumentException("no image part");
        Photo p = new Photo();
        p.id = d.id();
        p.userId = me(r);
        p.date = Data.now();
        p.upload = bytes;
        d.uploads.put(p.id, bytes);
        return p;
    }
}
