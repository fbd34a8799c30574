package app.card.core.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.card.core.common.model.FlyerData;
import app.card.core.common.model.NafData;
import app.card.core.common.model.ShopData;

/**
 * The shop server of the app's API ({apiBaseUrl}/shop/... and /favorite/...): shop searches by
 * postcode, keyword and prefecture, a shop's details with its flyers, a flyer's contents, and
 * adding a shop to the card's favourites. Requests run on a background thread; the listener is
 * called back on the main thread. A server error or no connection gives an empty list, a failed
 * load or a null result.
 */
public class ShopApi {

    private static final String TAG = ShopApi.class.getSimpleName();
    /**
     * A single background thread runs requests one at a time in call order, so their answers are
     * posted in that order too.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public interface ListListener {
        /** The shops found; isLast is true on the last call for a search. */
        void onShopListLoaded(List<ShopData> shops, boolean isLast);
    }

    public interface ShopListener {
        void onShopLoaded(ShopData shop, boolean successful);
    }

    public interface LoadingListener {
        /** True while a request of the page runs, false once it is answered. */
        void onLoadingChanged(boolean isLoading);
    }

    public interface FavoriteListener {
        /** After adding a favourite: true (enable the favourite button) when the add failed and may be tried again. */
        void onFavoriteStateChanged(boolean favorited);

        /** The flyer's contents, or null when they could not be loaded. */
        void onNafLoaded(NafData naf);
    }

    /** The answer of a request: the body, or null on an error status or no connection. */
    interface Callback {
        void onAnswer(String body) throws Exception;
    }

    /** Shops near the postcode (the same 3-digit postal area). */
    public static <T extends Context & ListListener> void searchByZip(String zip, T page) {
        search(page, "zip", zip, page);
    }

    /** Shops whose name or address holds the keyword. */
    public static <T extends Context & ListListener> void searchByKeyword(String keyword, T page) {
        search(page, "keyword", keyword, page);
    }

    /** Shops of the prefecture ("01" to "47"). */
    public static <T extends Context & ListListener> void searchByPrefecture(String prefId, T page) {
        search(page, "pref", prefId, page);
    }

    private static void search(Context context, String key, String value, final ListListener listener) {
        call(context, "/shop/search?" + key + "=" + Uri.encode(value), null, body -> {
            List<ShopData> shops = new ArrayList<>();
            // A failed call gives an empty list. A body without "shops" throws, and call() runs
            // this again with null, which also gives an empty list.
            JSONArray array = body == null ? new JSONArray() : new JSONObject(body).getJSONArray("shops");
            for (int i = 0; i < array.length(); i++) {
                shops.add(new ShopData(bundle(array.getJSONObject(i))));
            }
            // The whole result comes in one call, so isLast is always true here.
            listener.onShopListLoaded(shops, true);
        });
    }

    /** The shop with its flyers (each with its "title" and "contentsXml"). */
    public static <T extends Context & ShopListener & LoadingListener> void loadShop(String shopId, final T page) {
        // Loading is switched on before the request and off first thing in the answer, also on
        // failure.
        page.onLoadingChanged(true);
        call(page, "/shop/detail?id=" + Uri.encode(shopId), null, body -> {
            page.onLoadingChanged(false);
            if (body == null) {
                page.onShopLoaded(null, false);
                return;
            }
            JSONObject json = new JSONObject(body);
            ShopData shop = new ShopData(bundle(json));
            // "flyers" is required. If it is missing or parsing throws, call() runs this again
            // with null, and the page then gets onShopLoaded(null, false).
            JSONArray flyers = json.getJSONArray("flyers");
            for (int i = 0; i < flyers.length(); i++) {
                shop.flyers.add(new FlyerData(bundle(flyers.getJSONObject(i))));
            }
            page.onShopLoaded(shop, true);
        });
    }

    /** Adds the shop to the card's favourites; a FavoriteListener page is told whether it may try again. */
    public static <T extends Context & LoadingListener> void addFavorite(String shopId, String cardId, final T page) {
        page.onLoadingChanged(true);
        call(page, "/favorite/add", "shopId=" + Uri.encode(shopId) + "&cardId=" + Uri.encode(cardId), body -> {
            page.onLoadingChanged(false);
            // Only a FavoriteListener page hears the outcome; true means the add failed.
            if (page instanceof FavoriteListener) {
                ((FavoriteListener) page).onFavoriteStateChanged(body == null);
            }
        });
    }

    /** The flyer's contents (its pages), from the path the flyer's "contentsXml" names. */
    public static <T extends Context & FavoriteListener> void loadFlyerContents(String contentsXml, final T page) {
        final String baseUrl = MemberService.baseUrl(page);
        // contentsXml is taken as a path under the API base URL; the same base URL is also passed
        // to NafData.parse.
        call(page, contentsXml, null, body -> page.onNafLoaded(body == null ? null : NafData.parse(body, baseUrl)));
    }

    /** The string fields of a JSON object as a Bundle (arrays are left out). */
    static Bundle bundle(JSONObject json) throws Exception {
        Bundle bundle = new Bundle();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Arrays are skipped. Nested objects, numbers and booleans are kept as their text, and
            // JSON null is kept as null.
            if (!(json.get(key) instanceof JSONArray)) {
                bundle.putString(key, json.isNull(key) ? null : json.get(key).toString());
            }
        }
        return bundle;
    }

    /** GET (form null) or POST (the form's fields) of a path of the app's API, answered on the main thread. */
    static void call(Context context, String path, final String form, final Callback callback) {
        // The path is appended as given, so it starts with "/" and carries its own encoded query.
        final String url = MemberService.baseUrl(context) + path;
        // The answer is posted to the main looper, so callbacks may touch views.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            final String body = request(url, form);
            main.post(() -> {
                try {
                    // An exception from the callback (bad JSON, missing field) is logged, and the
                    // callback runs once more with null so the listener still hears a failure. An
                    // exception in that second run is only logged.
                    callback.onAnswer(body);
                } catch (Exception e) {
                    Log.w(TAG, url + ": " + e);
                    try {
                        callback.onAnswer(null);
                    } catch (Exception again) {
                        Log.w(TAG, url + ": " + again);
                    }
                }
            });
        });
    }

    /** The body of the answer to a GET (form null) or a POST, or null on an error status or no connection. */
    static String request(String url, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading get 10 s each; a timeout throws, which gives null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // A form makes this a POST, with the url-encoded form in UTF-8 as the body.
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            // Only 200 counts as an answer; any other status, e.g. 201 or 404, gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, url + ": HTTP " + connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            connection.disconnect();
            // The body is decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.w(TAG, url + ": " + e);
            return null;
        }
    }
}
