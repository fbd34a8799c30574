package app.card.core.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.card.core.common.model.FavoriteItem;
import app.card.core.common.model.MemberResponse;

/**
 * The app's API for the member's pages, by card id (the card number the app stores), at the setting
 * R.string.apiBaseUrl. Favourites: the card's favourite shops (GET /favorite/list) and deleting one
 * (POST /favorite/delete). Settings and data: GET /member/notice answers {"notice": on/off} and POST
 * /member/notice sets it; GET /member/data answers the member's fields and POST /member/update changes
 * them. Requests run on a background thread; the listener is called back on the main thread, with the
 * call reported as failed on a server error or no connection.
 */
public class WebApi {

    public interface FavoriteListener {
        void onFavoritesLoaded(List<FavoriteItem> boardList, boolean done);
    }

    public interface DeleteListener {
        void onDeleted(boolean done);
    }

    public interface NoticeListener {
        void onNoticeLoaded(boolean notifyOn, boolean loaded);
    }

    public interface NoticeToggleListener {
        void onNoticeChanged(boolean toNotifyOn);
    }

    public interface MemberListener {
        void onMemberLoaded(MemberResponse response, boolean loaded);
    }

    public interface UpdateListener {
        void onMemberUpdated(boolean done);
    }

    public static <T extends Context & FavoriteListener> void fetchFavorites(String cardId, final T page) {
        ShopApi.call(page, "/favorite/list?cardId=" + Uri.encode(cardId), null, body -> {
            List<FavoriteItem> items = new ArrayList<>();
            // A failed call gives an empty list with done false. An item without "shopId" or
            // "name" throws, so the whole answer counts as failed.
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

    public static <T extends Context & NoticeListener> void fetchNotice(String cardId, final T page) {
        // A failed call reports off with loaded false; a missing "notice" field reads as off.
        ShopApi.call(page, "/member/notice?cardId=" + Uri.encode(cardId), null,
                body -> page.onNoticeLoaded(body != null && new JSONObject(body).optBoolean("notice"), body != null));
    }

    /** Reports the flag the server now holds; after a failure the flag as it was (the opposite of on). */
    public static <T extends Context & NoticeToggleListener> void setNotice(final boolean on, String cardId, final T page) {
        // The flag goes as the form field notice=true or notice=false.
        ShopApi.call(page, "/member/notice?cardId=" + Uri.encode(cardId), "notice=" + on,
                body -> page.onNoticeChanged(body == null ? !on : new JSONObject(body).optBoolean("notice")));
    }

    public static <T extends Context & MemberListener> void fetchMember(String cardId, final T page) {
        ShopApi.call(page, "/member/data?cardId=" + Uri.encode(cardId), null, body -> {
            MemberResponse member = new MemberResponse(new Bundle());
            JSONObject json = body == null ? new JSONObject() : new JSONObject(body);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every field is stored as text through optString; a failed call gives an empty
                // member with loaded false.
                member.bundle.putString(key, json.optString(key));
            }
            page.onMemberLoaded(member, body != null);
        });
    }

    public static <T extends Context & UpdateListener> void updateMember(MemberResponse member, String cardId, final T page) {
        Uri.Builder form = new Uri.Builder();
        for (String key : member.bundle.keySet()) {
            // Every field of the member is sent; String.valueOf turns a null value into the text
            // "null".
            form.appendQueryParameter(key, String.valueOf(member.bundle.get(key)));
        }
        // cardId goes in the query, while the fields go in the POST body.
        ShopApi.call(page, "/member/update?cardId=" + Uri.encode(cardId), form.build().getEncodedQuery(),
                body -> page.onMemberUpdated(body != null));
    }
}
