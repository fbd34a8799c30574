package app.card.core.common.util;

import android.content.Context;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.card.core.common.model.FavoriteItem;

/**
 * The app's API for the member's pages ({apiBaseUrl}/...). Favourites: the card's favourite shops
 * ({apiBaseUrl}/favorite/list) and deleting one ({apiBaseUrl}/favorite/delete). Requests run on a
 * background thread; the listener is called back on the main thread with done false on a server
 * error or no connection.
 */
public class WebApi {

    public interface FavoriteListener {
        void onFavoritesLoaded(List<FavoriteItem> boardList, boolean done);
    }

    public interface DeleteListener {
        void onDeleted(boolean done);
    }

    public static <T extends Context & FavoriteListener> void fetchFavorites(String cardId, final T page) {
        ShopApi.call(page, "/favorite/list?cardId=" + Uri.encode(cardId), null, body -> {
            List<FavoriteItem> items = new ArrayList<>();
            JSONArray array = body == null ? new JSONArray() : new JSONObject(body).getJSONArray("favorites");
            for (int i = 0; i < array.length(); i++) {
                items.add(new FavoriteItem(array.getJSONObject(i).getString("shopId"), array.getJSONObject(i).getString("name")));
            }
            page.onFavoritesLoaded(items, body != null);
        });
    }

    public static <T extends Context & DeleteListener> void deleteFavorite(String shopId, String cardId, final T page) {
        ShopApi.call(page, "/favorite/delete", "shopId=" + Uri.encode(shopId) + "&cardId=" + Uri.encode(cardId),
                body -> page.onDeleted(body != null));
    }
}
