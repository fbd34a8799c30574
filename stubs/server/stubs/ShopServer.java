/*
 * Stand-in for the shop server of the app's API (R.string.apiBaseUrl, 127.0.0.1:18081, paths /shop/...): it
 * holds the shops of shops.json beside this file and searches them: by postcode (the shops of the same 3-digit
 * postal area), by keyword (in the name or address) and by prefecture id.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class ShopServer {
    public static final int PORT = 18081;

    private static ShopServer instance;
    private final List<JsonObject> shops = new ArrayList<>();

    private ShopServer() throws Exception {
        String file = new String(Files.readAllBytes(Paths.get("stubs/server/stubs/shops.json")), StandardCharsets.UTF_8);
        for (JsonElement shop : JsonParser.parseString(file).getAsJsonArray()) {
            shops.add(shop.getAsJsonObject());
        }
    }

    public static synchronized ShopServer start() throws Exception {
        if (instance == null) {
            instance = new ShopServer();
            StubServer.on(PORT).route("/shop/search", instance::search);
        }
        return instance;
    }

    private StubServer.Response search(StubServer.Request request) {
        String zip = request.param("zip");
        String keyword = request.param("keyword");
        String pref = request.param("pref");
        Predicate<JsonObject> match;
        if (zip != null && zip.matches("[0-9]{3,7}")) {
            match = shop -> shop.get("zip").getAsString().startsWith(zip.substring(0, 3));
        } else if (keyword != null && !keyword.isEmpty()) {
            match = shop -> shop.get("name").getAsString().contains(keyword) || shop.get("address").getAsString().contains(keyword);
        } else if (pref != null && pref.matches("[0-9]{2}")) {
            match = shop -> shop.get("pref").getAsString().equals(pref);
        } else {
            return StubServer.Response.json(400, "{\"error\":\"zip, keyword or pref required\"}");
        }
        JsonArray found = new JsonArray();
        for (JsonObject shop : shops) {
            if (match.test(shop)) {
                found.add(shop);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("shops", found);
        return StubServer.Response.json(200, new Gson().toJson(answer));
    }
}
