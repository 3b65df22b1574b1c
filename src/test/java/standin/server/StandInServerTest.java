package standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The running stand-in, reached over HTTPS by the hosts the app names (hosts file + trusted certificate). */
public class StandInServerTest {

    static Object[] call(String method, String url, String json) throws Exception {
        return call(method, url, json, null);
    }

    static Object[] call(String method, String url, String json, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        if (in != null) in.transferTo(bo);
        String body = bo.toString(StandardCharsets.UTF_8);
        return new Object[] {code, body.isEmpty() ? null : Json.parse(body)};
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> get(String url) throws Exception {
        Object[] r = call("GET", url, null);
        assertEquals(url, 200, r[0]);
        return (Map<String, Object>) r[1];
    }

    @SuppressWarnings("unchecked")
    @Test
    public void feedPagesFollowNextLinkOverHttps() throws Exception {
        Map<String, Object> p1 = get("https://api.cookbook.example/v1/feed?page=1&pageSize=20");
        assertEquals(20, ((List<Object>) p1.get("items")).size());
        Map<String, Object> meta = (Map<String, Object>) p1.get("metaData");
        assertEquals(1L, meta.get("page"));
        assertEquals(20L, meta.get("pagesize"));
        String next = (String) ((Map<String, Object>) ((Map<String, Object>) p1.get("links")).get("next")).get("href");
        assertTrue(next, next.startsWith("https://api.cookbook.example/v1/feed?") && next.contains("page=2"));

        Map<String, Object> p2 = get(next);
        List<Object> items2 = (List<Object>) p2.get("items");
        assertEquals(((Number) meta.get("totalCount")).intValue() - 20, items2.size());
        assertNull(((Map<String, Object>) p2.get("links")).get("next"));
        assertFalse(p1.get("items").toString().contains(((Map<String, Object>) items2.get(0)).get("recipeTitle").toString()));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void searchFiltersAndFavouritesKeepState() throws Exception {
        StandIn.reset();
        Map<String, Object> list = get("https://apps.cookbook.example/v1/recipes?query=chicken&time=20&sort=title");
        List<Map<String, Object>> recipes = (List<Map<String, Object>>) (List<?>) list.get("recipes");
        assertEquals(1, recipes.size()); // only the stir-fry is ready in 20 minutes
        assertEquals("Quick Chicken Stir-Fry", recipes.get(0).get("title"));
        long id = (Long) recipes.get(0).get("recipeID");

        String me = (String) ((Map<?, ?>) call("POST", "https://api.cookbook.example/v1/oauth2/access-token",
                "{\"grant_type\":\"password\",\"username\":\"marta@cookbook.example\",\"password\":\"marta-spins\"}")[1]).get("access_token");
        assertEquals(201, call("POST", "https://api.cookbook.example/v1/users/me/recipe-box/recipes", "{\"recipeID\":" + id + ",\"type\":\"recipes\"}", me)[0]);
        assertTrue(call("GET", "https://api.cookbook.example/v1/users/me/recipe-box/recipeids", null, me)[1].toString().contains("id=" + id));
        assertEquals(204, call("DELETE", "https://api.cookbook.example/v1/users/me/recipe-box/recipe/" + id, null, me)[0]);
        assertFalse(call("GET", "https://api.cookbook.example/v1/users/me/recipe-box/recipeids", null, me)[1].toString().contains("id=" + id));

        StandIn.fail("/v1/recipes/\\d+", 503, 1);
        assertEquals(503, call("GET", "https://api.cookbook.example/v1/recipes/" + id, null)[0]);
        assertEquals(200, call("GET", "https://api.cookbook.example/v1/recipes/" + id, null)[0]);
    }

    @Test
    public void olderApiSearchesByAttributesInItsEnvelope() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.spinner.cookbook.example/api/v1/recipes?page=1&pageSize=25").openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.getOutputStream().write("{\"Keyword\":\"\",\"Attributes\":[222,796],\"MaxMinutes\":0}".getBytes(StandardCharsets.UTF_8));
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // soup/stew (222) with chicken (796): the payload must be the field right after ResponseType
        assertTrue(body, body.startsWith("{\"ResponseType\":1,\"Recipes\":[{\"RecipeSourceID\":1,\"RecipeTypeID\":1,\"RecipeTypeSpecificID\":6607,"));
        assertEquals(1, body.split("\"Title\"").length - 1);
    }

    @Test
    public void beaconLoginIsRefusedAndUnlistedHostsDoNotResolve() throws Exception {
        assertEquals(401, call("POST", "https://auth.jalbelor.com/oauth/token", "{\"grant_type\":\"app_credentials\"}")[0]);
        try {
            call("GET", "https://unlisted.example/", null);
            fail("resolved a host missing from the hosts file");
        } catch (UnknownHostException expected) {
        }
    }
}
