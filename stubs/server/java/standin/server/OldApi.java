package standin.server;

import static standin.server.Json.obj;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import standin.server.Data.Ingredient;
import standin.server.Data.Recipe;
import standin.server.Data.Review;
import standin.server.StandInServer.Req;
import standin.server.StandInServer.Res;

/**
 * The older generation's API (paths of lib/url-properties.xml, hosts of its *_host strings):
 *   endpoint_check_version         /api/v1/versioncheck?userAgent=%s                                  GET
 *   endpoint_get_recipes           /api/v1/recipes?page=%s&pageSize=%s                                PUT (JSON body)
 *   endpoint_get_recipe_details(2) /api/v1/users/%s/recipes/%s/%s?servings=%s                         GET
 *   endpoint_get_featured_version  /featured/version.xml                                              GET
 *   endpoint_get_featured          /featured/list.xml   (items point at /featured/recipes/ID.xml)     GET
 *   RSS feeds (widget *_url)       /daily/{main-dish|bbq-grilling|healthy|quick-easy|dessert}.xml     GET
 * JSON envelopes as the Jackson-1 streaming handlers in lib/api/handler read them: "ResponseType" first, the
 * payload as the very next field, only the fields they read, no nulls.
 */
final class OldApi {
    static final int TYPE_RECIPE = 1;
    private final StandInServer s;
    private final Data d;

    OldApi(StandInServer s, Data d) {
        this.s = s;
        this.d = d;
    }

    static final Map<Integer, String> DISHES = new LinkedHashMap<>(), INGREDIENTS = new LinkedHashMap<>(), DIETARY = new LinkedHashMap<>();

    static {
        Object[] dishes = {219, "Main Dish", 220, "Salad", 221, "Side Dish", 222, "Soup/Stew", 215, "Appetizer", 217, "Bread", 1423, "Breakfast",
                693, "Cookies", 218, "Dessert", 216, "Beverage"};
        for (int i = 0; i < dishes.length; i += 2) DISHES.put((Integer) dishes[i], (String) dishes[i + 1]);
        Object[] ings = {435, "Fruit", 436, "Grain", 447, "Lamb", 438, "Legume", 437, "Pasta", 446, "Pork", 516, "Shellfish", 442, "Vegetable",
                445, "Beef", 433, "Cheese", 796, "Chicken", 1652, "Chocolate", 434, "Fish"};
        for (int i = 0; i < ings.length; i += 2) INGREDIENTS.put((Integer) ings[i], (String) ings[i + 1]);
        Object[] diet = {1347, "vegetarian", 1348, "vegan", 1174, "dairy-free", 1188, "gluten-free", 271, "high-fiber", 269, "low-fat",
                1848, "low-sodium", 268, "low-carb"};
        for (int i = 0; i < diet.length; i += 2) DIETARY.put((Integer) diet[i], (String) diet[i + 1]);
    }

    static String readyIn(int minutes) {
        if (minutes <= 0) return "";
        int h = minutes / 60, m = minutes % 60;
        return (h > 0 ? h + " Hr" + (h > 1 ? "s" : "") + (m > 0 ? " " : "") : "") + (m > 0 ? m + " Min" + (m > 1 ? "s" : "") : "");
    }

    static String image(Recipe r) {
        return CurrentApi.IMAGES.replace("https:", "http:") + "/big/" + r.photos.get(0).id + ".jpg";
    }

    String detailUrl(Req q, Recipe r) {
        return "http://www.spinner.cookbook.example/recipe/" + r.id + "/Detail.aspx";
    }

    Map<String, Object> summary(Recipe r) {
        return obj("RatingAndReviewSummary", obj("AverageRating", r.rating(), "RatingCount", r.reviews.size(), "ReviewCount", r.reviews.size()));
    }

    Map<String, Object> submitter(Recipe r) {
        Data.User u = d.user(r.submitterId);
        return obj("DisplayName", u.name, "UserID", u.id, "IsSupportingMember", u.pro);
    }

    Map<String, Object> item(Req q, Recipe r) {
        Map<String, Object> m = obj("RecipeSourceID", 1, "RecipeTypeID", TYPE_RECIPE, "RecipeTypeSpecificID", r.id, "Title", r.title,
                "ReadyInTime", readyIn(r.ready), "DetailUrl", detailUrl(q, r), "ImageUrl", image(r), "IsShared", false);
        m.putAll(summary(r));
        m.put("Submitter", submitter(r));
        return m;
    }

    /** The search body: Keyword, Include/ExcludeIngredients, Attributes (dish, ingredient, 257 slow cooker, dietary ids), MaxMinutes. */
    List<Recipe> search(Map<String, Object> body) {
        String kw = str(body.get("Keyword")).toLowerCase(Locale.ROOT).trim();
        int max = body.get("MaxMinutes") instanceof Number ? ((Number) body.get("MaxMinutes")).intValue() : 0;
        List<Predicate<Recipe>> tests = new ArrayList<>();
        if (!kw.isEmpty()) for (String w : kw.split("\\s+")) tests.add(r -> r.searchText().contains(w));
        for (Object o : list(body.get("IncludeIngredients"))) tests.add(r -> r.searchText().contains(str(o).toLowerCase(Locale.ROOT)));
        for (Object o : list(body.get("ExcludeIngredients"))) tests.add(r -> !r.searchText().contains(str(o).toLowerCase(Locale.ROOT)));
        for (Object o : list(body.get("Attributes"))) {
            int a = ((Number) o).intValue();
            if (DISHES.containsKey(a)) tests.add(r -> r.dish.equals(DISHES.get(a)));
            else if (INGREDIENTS.containsKey(a)) tests.add(r -> r.main.equals(INGREDIENTS.get(a)));
            else if (DIETARY.containsKey(a)) tests.add(r -> r.tags.contains(DIETARY.get(a)));
            else if (a == 257) tests.add(r -> r.method.equals("slow-cooker"));
        }
        if (max > 0) tests.add(r -> r.ready <= max);
        List<Recipe> out = new ArrayList<>(), all = new ArrayList<>(d.recipes.values());
        all.addAll(d.oldAppRecipes.values());
        for (Recipe r : all) if (tests.stream().allMatch(t -> t.test(r))) out.add(r);
        out.sort(Comparator.comparingInt((Recipe r) -> -r.favoriteCount).thenComparingInt(r -> r.id));
        return out;
    }

    static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    static List<?> list(Object o) {
        return o instanceof List ? (List<?>) o : List.of();
    }

    static String msDate(String iso) {
        long ms = java.time.LocalDateTime.parse(iso).toInstant(ZoneOffset.ofHours(-5)).toEpochMilli();
        return "/Date(" + ms + "-0500)/";
    }

    Map<String, Object> details(Req q, Recipe r, int servings) {
        double factor = servings > 0 ? servings / (double) r.servings : 1;
        List<Object> ings = new ArrayList<>(), nut = new ArrayList<>(), revs = new ArrayList<>(), photos = new ArrayList<>();
        for (Ingredient i : r.ingredients) ings.add(Data.scale(i.text, factor));
        Object[][] names = {{"calories", "Calories"}, {"fat", "Fat"}, {"cholesterol", "Cholesterol"}, {"sodium", "Sodium"},
                {"carbohydrates", "Carbohydrates"}, {"fiber", "Fiber"}, {"protein", "Protein"}};
        for (Object[] n : names) nut.add(obj("Name", n[1], "Amount", ((Number) r.nutrition.get((String) n[0])).doubleValue()));
        for (Review v : Data.page(r.reviews, 1, 5))
            revs.add(obj("DateAdded", msDate(v.date), "Rating", v.rating, "Review", v.text, "Reviewer", obj("DisplayName", d.user(v.userId).name)));
        for (Data.Photo p : r.photos) photos.add(p.id);
        List<Object> attrs = new ArrayList<>();
        for (Map.Entry<Integer, String> e : DISHES.entrySet()) if (e.getValue().equals(r.dish)) attrs.add(e.getKey());
        for (Map.Entry<Integer, String> e : INGREDIENTS.entrySet()) if (e.getValue().equals(r.main)) attrs.add(e.getKey());
        for (Map.Entry<Integer, String> e : DIETARY.entrySet()) if (r.tags.contains(e.getValue())) attrs.add(e.getKey());
        if (r.method.equals("slow-cooker")) attrs.add(257);
        Map<String, Object> m = obj("RecipeSourceID", 1, "RecipeTypeID", TYPE_RECIPE, "RecipeTypeSpecificID", r.id,
                "Servings", servings > 0 ? servings : r.servings, "Title", r.title, "Description", r.description,
                "PrepTime", readyIn(r.prep), "CookTime", readyIn(r.cook), "ReadyInTime", readyIn(r.ready), "ImageUrl", image(r),
                "WebLinkURL", CurrentApi.recipeUrl(r), "DetailURL", detailUrl(q, r), "ReferenceSource", "Cookbook",
                "Ingredients", ings, "Directions", r.directions, "Nutrition", nut);
        m.putAll(summary(r));
        m.put("Submitter", submitter(r));
        m.put("TopRatingAndReviews", revs);
        m.put("IsShared", false);
        m.put("AttributeIDs", attrs);
        m.put("Photos", photos);
        return m;
    }

    List<Recipe> featured() {
        List<Recipe> all = new ArrayList<>(d.recipes.values());
        all.sort(Comparator.comparingDouble((Recipe r) -> -r.rating()).thenComparingInt(r -> -r.reviews.size()).thenComparingInt(r -> r.id));
        return Data.page(all, 1, 6);
    }

    static String x(String s) {
        return OtherApis.esc(s);
    }

    String featuredXml(Req q, Recipe r) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<recipe>");
        b.append("<title>").append(x(r.title)).append("</title><submitter>").append(x(d.user(r.submitterId).name)).append("</submitter>");
        b.append("<editordescription>").append(x(r.description)).append("</editordescription><totalminutes>").append(r.ready)
                .append("</totalminutes><servings>").append(r.servings).append("</servings><recipeurl>").append(x(detailUrl(q, r))).append("</recipeurl>");
        b.append("<ingredients>");
        for (Ingredient i : r.ingredients) b.append("<fullingredientline>").append(x(i.text)).append("</fullingredientline>");
        b.append("</ingredients><steps>");
        for (String st : r.directions) b.append("<stepdetail>").append(x(st)).append("</stepdetail>");
        b.append("</steps><nutrition>");
        String[][] units = {{"calories", ""}, {"fat", "g"}, {"cholesterol", "mg"}, {"sodium", "mg"}, {"carbohydrates", "g"}, {"fiber", "g"}, {"protein", "g"}};
        for (String[] u : units)
            b.append('<').append(u[0]).append("><fulldisplayvalue>").append(CurrentApi.fmt(((Number) r.nutrition.get(u[0])).doubleValue()))
                    .append(u[1]).append("</fulldisplayvalue></").append(u[0]).append('>');
        b.append("</nutrition><attributeids>");
        for (Map.Entry<Integer, String> e : DISHES.entrySet()) if (e.getValue().equals(r.dish)) b.append("<int>").append(e.getKey()).append("</int>");
        b.append("</attributeids><reviewslist>");
        for (Review v : Data.page(r.reviews, 1, 5))
            b.append("<review><displayname>").append(x(d.user(v.userId).name)).append("</displayname><dateposted>").append(v.date)
                    .append("</dateposted><rating>").append(v.rating).append("</rating><text>").append(x(v.text)).append("</text></review>");
        b.append("</reviewslist><ratingandreviewsummary><reviewcount>").append(r.reviews.size()).append("</reviewcount><ratingcount>")
                .append(r.reviews.size()).append("</ratingcount><ratingaverage>").append(r.rating()).append("</ratingaverage></ratingandreviewsummary>");
        b.append("<imageurl>").append(x(image(r))).append("</imageurl></recipe>");
        return b.toString();
    }

    static final String[][] FEEDS = {{"main-dish", "Main Dishes"}, {"bbq-grilling", "BBQ and Grilling"}, {"healthy", "Healthy Recipes"},
            {"quick-easy", "Quick and Easy"}, {"dessert", "Desserts"}};

    static boolean inFeed(String feed, Recipe r) {
        switch (feed) {
            case "main-dish": return r.dish.equals("Main Dish");
            case "bbq-grilling": return r.method.equals("grill");
            case "healthy": return r.tags.contains("low-fat") || r.tags.contains("high-fiber");
            case "quick-easy": return r.ready <= 30;
            default: return r.dish.equals("Dessert") || r.dish.equals("Cookies");
        }
    }

    String rss(Req q, String feed, String title) {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        ZonedDateTime today = ZonedDateTime.now(ZoneOffset.UTC).withHour(6).withMinute(0).withSecond(0).withNano(0);
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<rss version=\"2.0\"><channel><title>Daily Recipes for ")
                .append(x(title)).append("</title><link>http://").append(x(q.host)).append("/</link>");
        List<Recipe> items = new ArrayList<>();
        for (Recipe r : d.recipes.values()) if (inFeed(feed, r)) items.add(r);
        // a different recipe leads each day
        int shift = items.isEmpty() ? 0 : (int) (today.toLocalDate().toEpochDay() % items.size());
        java.util.Collections.rotate(items, -shift);
        for (Recipe r : items)
            b.append("<item><title>Daily Recipe: ").append(x(r.title)).append(" | Cookbook</title><description>").append(x(r.description))
                    .append("</description><recipeID>").append(r.id).append("</recipeID><pubDate>").append(today.format(f))
                    .append("</pubDate><link>").append(x(detailUrl(q, r))).append("</link><enclosure url=\"").append(x(image(r)))
                    .append("\" type=\"image/jpeg\"/></item>");
        return b.append("</channel></rss>").toString();
    }

    static int[] version(String v) {
        String[] parts = v.split("[^0-9]+");
        int[] out = new int[4];
        int k = 0;
        for (String p : parts) if (!p.isEmpty() && k < 4) out[k++] = Integer.parseInt(p);
        return out;
    }

    void register() {
        s.on("GET", "/api/v1/versioncheck", r -> {
            String ua = r.qIgnoreCase("userAgent") == null ? "" : r.qIgnoreCase("userAgent");
            int slash = ua.indexOf('/');
            String appVersion = slash < 0 ? null : ua.substring(slash + 1).split("[ (]")[0];
            int[] cur = version(d.currentAppVersion);
            boolean current = appVersion == null || java.util.Arrays.compare(version(appVersion), cur) >= 0;
            Map<String, Object> m = obj("UserAgentSupplied", ua);
            m.put("IsVersionCurrent", current);
            if (!current) {
                m.put("NotCurrentMessage", "A new version (" + d.currentAppVersion + ") is available. Please upgrade.");
                m.put("AppStoreUri", "market://details?id=com.norvivia.spinner.free");
                m.put("NotCurrentRemindAgainInMinutes", 1440);
            }
            m.put("CurrentVersion", obj("Version", d.currentAppVersion, "Major", cur[0], "Minor", cur[1], "HotFix", cur[2], "Build", cur[3]));
            return Res.json(m);
        });
        s.on("PUT", "/api/v1/recipes", r -> {
            List<Recipe> all = search(r.fields());
            int page = Math.max(1, r.qi("page", 1)), size = Math.max(1, r.qi("pageSize", 25));
            List<Object> items = new ArrayList<>();
            for (Recipe x : Data.page(all, page, size)) items.add(item(r, x));
            return Res.json(obj("ResponseType", 1, "Recipes", items));
        });
        s.on("GET", "/api/v1/users/(\\d+)/recipes/(\\d+)/(\\d+)", r -> {
            if (r.gi(2) != TYPE_RECIPE) throw new Data.NotFound("recipe type " + r.g(2));
            return Res.json(obj("ResponseType", 1, "Recipe", details(r, d.oldAppRecipes.containsKey(r.gi(3)) ? d.oldAppRecipes.get(r.gi(3)) : d.recipe(r.gi(3)), r.qi("servings", 0))));
        });
        s.on("GET", "/featured/version.xml", r -> {
            StringBuilder ids = new StringBuilder();
            for (Recipe x : featured()) ids.append(x.id).append(',');
            return Res.text(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<featured><version>"
                    + Integer.toHexString(ids.toString().hashCode()) + "</version></featured>");
        });
        s.on("GET", "/featured/list.xml", r -> {
            StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<featured>");
            for (Recipe x : featured())
                b.append("<recipe><recipetypeid>").append(TYPE_RECIPE).append("</recipetypeid><recipetypespecificid>").append(x.id)
                        .append("</recipetypespecificid><xml_file_url>").append(r.base()).append("/featured/recipes/").append(x.id)
                        .append(".xml</xml_file_url></recipe>");
            return Res.text(200, "text/xml; charset=utf-8", b.append("</featured>").toString());
        });
        s.on("GET", "/featured/recipes/(\\d+)\\.xml", r -> Res.text(200, "text/xml; charset=utf-8", featuredXml(r, d.recipe(r.gi(1)))));
        s.on("GET", "/daily/([\\w-]+)\\.xml", r -> {
            for (String[] f : FEEDS) if (f[0].equals(r.g(1))) return Res.text(200, "application/rss+xml; charset=utf-8", rss(r, f[0], f[1]));
            throw new Data.NotFound("feed " + r.g(1));
        });
    }
}
