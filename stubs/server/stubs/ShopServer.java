/*
 * Stand-in for the shop server of the app's API (R.string.apiBaseUrl, 127.0.0.1:18081, paths /shop/... and
 * /favorite/...): it holds the shops of shops.json beside this file with their flyers, and searches them: by
 * postcode (the shops of the same 3-digit postal area), by keyword (in the name or address) and by prefecture
 * id. It gives a shop's details, a flyer's contents (<naf width height><page src/>...</naf>) and its pages (a
 * plain one-colour PNG each, base64), and keeps the favourite shops of each card id (the file's "favorites" to
 * begin with): adds, lists and deletes them.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class ShopServer {
    public static final int PORT = 18081;

    private static ShopServer instance;
    /** The size flyers are shown at, and the colours of their pages in turn. */
    private static final int FLYER_WIDTH = 300;
    private static final int FLYER_HEIGHT = 424;
    private static final int[] PAGE_COLOURS = {0xFFCC80, 0x80CBC4, 0x9FA8DA, 0xF48FB1};
    private static final Pattern FLYER = Pattern.compile("/shop/flyer/([A-Za-z0-9]+)(?:\\.xml|/([0-9]+))");

    private final List<JsonObject> shops = new ArrayList<>();
    private final Map<String, Set<String>> favorites = new HashMap<>();

    private ShopServer() throws Exception {
        String file = new String(Files.readAllBytes(Paths.get("stubs/server/stubs/shops.json")), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(file).getAsJsonObject();
        for (JsonElement shop : data.getAsJsonArray("shops")) {
            shops.add(shop.getAsJsonObject());
        }
        for (String cardId : data.getAsJsonObject("favorites").keySet()) {
            for (JsonElement shopId : data.getAsJsonObject("favorites").getAsJsonArray(cardId)) {
                favorites.computeIfAbsent(cardId, id -> new LinkedHashSet<>()).add(shopId.getAsString());
            }
        }
    }

    public static synchronized ShopServer start() throws Exception {
        if (instance == null) {
            instance = new ShopServer();
            StubServer.on(PORT)
                    .route("/shop/search", instance::search)
                    .route("/shop/detail", instance::detail)
                    .route("/shop/flyer/", instance::flyer)
                    .route("/favorite/add", instance::add)
                    .route("/favorite/list", instance::list)
                    .route("/favorite/delete", instance::delete);
        }
        return instance;
    }

    /** The shop ids the card holds as favourites, in the order they were added. */
    public static synchronized List<String> favorites(String cardId) {
        return new ArrayList<>(instance.favorites.getOrDefault(cardId, Set.of()));
    }

    /** Adds the shop to the card's favourites; false for an unknown shop or no card id. */
    public static synchronized boolean addFavorite(String cardId, String shopId) {
        if (cardId == null || cardId.isEmpty() || instance.shop(shopId) == null) {
            return false;
        }
        instance.favorites.computeIfAbsent(cardId, id -> new LinkedHashSet<>()).add(shopId);
        return true;
    }

    private JsonObject shop(String id) {
        for (JsonObject shop : shops) {
            if (shop.get("id").getAsString().equals(id)) {
                return shop;
            }
        }
        return null;
    }

    private StubServer.Response detail(StubServer.Request request) {
        JsonObject shop = shop(request.param("id"));
        if (shop == null) {
            return StubServer.Response.json(404, "{\"error\":\"no such shop\"}");
        }
        JsonObject answer = shop.deepCopy();
        JsonArray flyers = new JsonArray();
        for (JsonElement flyer : shop.getAsJsonArray("flyers")) {
            JsonObject item = new JsonObject();
            item.add("title", flyer.getAsJsonObject().get("title"));
            item.addProperty("contentsXml", "/shop/flyer/" + flyer.getAsJsonObject().get("id").getAsString() + ".xml");
            flyers.add(item);
        }
        answer.add("flyers", flyers);
        return StubServer.Response.json(200, new Gson().toJson(answer));
    }

    /** A flyer's contents (/shop/flyer/ID.xml) or one of its pages (/shop/flyer/ID/N, N from 1). */
    private StubServer.Response flyer(StubServer.Request request) throws Exception {
        Matcher m = FLYER.matcher(request.path);
        int pages = 0;
        for (JsonObject shop : shops) {
            for (JsonElement flyer : shop.getAsJsonArray("flyers")) {
                if (m.matches() && flyer.getAsJsonObject().get("id").getAsString().equals(m.group(1))) {
                    pages = flyer.getAsJsonObject().get("pages").getAsInt();
                }
            }
        }
        if (pages == 0) {
            return StubServer.Response.text(404, "no such flyer");
        }
        if (m.group(2) == null) {
            StringBuilder xml = new StringBuilder("<naf width=\"" + FLYER_WIDTH + "\" height=\"" + FLYER_HEIGHT + "\">");
            for (int page = 1; page <= pages; page++) {
                xml.append("<page src=\"/shop/flyer/").append(m.group(1)).append('/').append(page).append("\"/>");
            }
            return new StubServer.Response(200, "text/xml; charset=utf-8", xml.append("</naf>").toString());
        }
        int page = Integer.parseInt(m.group(2));
        if (page < 1 || page > pages) {
            return StubServer.Response.text(404, "no such page");
        }
        BufferedImage image = new BufferedImage(FLYER_WIDTH / 2, FLYER_HEIGHT / 2, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, PAGE_COLOURS[(page - 1) % PAGE_COLOURS.length]);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return StubServer.Response.text(200, Base64.getEncoder().encodeToString(png.toByteArray()));
    }

    private StubServer.Response add(StubServer.Request request) {
        if (!addFavorite(request.param("cardId"), request.param("shopId"))) {
            return StubServer.Response.json(404, "{\"error\":\"no such shop or card\"}");
        }
        return StubServer.Response.json(200, "{\"result\":\"ok\"}");
    }

    private StubServer.Response list(StubServer.Request request) {
        String cardId = request.param("cardId");
        if (cardId == null || cardId.isEmpty()) {
            return StubServer.Response.json(400, "{\"error\":\"cardId required\"}");
        }
        JsonArray items = new JsonArray();
        for (String shopId : favorites(cardId)) {
            JsonObject item = new JsonObject();
            item.addProperty("shopId", shopId);
            item.add("name", shop(shopId).get("name"));
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("favorites", items);
        return StubServer.Response.json(200, new Gson().toJson(answer));
    }

    private StubServer.Response delete(StubServer.Request request) {
        synchronized (ShopServer.class) {
            Set<String> held = favorites.get(request.param("cardId"));
            if (held == null || !held.remove(request.param("shopId"))) {
                return StubServer.Response.json(404, "{\"error\":\"no such favourite\"}");
            }
        }
        return StubServer.Response.json(200, "{\"result\":\"ok\"}");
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
