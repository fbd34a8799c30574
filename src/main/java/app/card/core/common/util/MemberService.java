package app.card.core.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.Iterator;

import app.card.core.common.model.MemberResponse;
import jp.co.melsadex.misdocardapps.R;

/**
 * Loads the member's data from the member server (GET {apiBaseUrl}/member/info?memberId=...,
 * with the device's registrationId when there is one, which the server stores). The answer comes
 * back on the main thread as onResponse(member, isLogined): isLogined is true only when the
 * server knew the member; a missing member, a server error or no connection give an empty member
 * and false.
 */
public class MemberService {

    public interface ErrorCallback {
        void onMemberLoadFailed();
    }

    public interface ResponseCallback {
        void onResponse(MemberResponse memberResponse, boolean isLogined);
    }

    public static <T extends Context & ResponseCallback> void fetch(String memberId, T page) {
        fetch(page, memberId, null, page);
    }

    public static <T extends Context & ResponseCallback> void fetch(String memberId, String registrationId, T page) {
        fetch(page, memberId, registrationId, page);
    }

    /** The base URL of the app's API (the setting R.string.apiBaseUrl). */
    public static String baseUrl(Context context) {
        return context.getString(R.string.apiBaseUrl);
    }

    public static void fetch(Context context, final String memberId, String registrationId, final ResponseCallback callback) {
        // A null member id is sent as an empty value, and registrationId is added only when given;
        // e.g. "a b" and "x" give memberId=a%20b&registrationId=x.
        String path = "/member/info?memberId=" + Uri.encode(memberId == null ? "" : memberId)
                + (registrationId == null ? "" : "&registrationId=" + Uri.encode(registrationId));
        ShopApi.call(context, path, null, body -> {
            // The member starts empty, so a failed call gives an empty member rather than null.
            MemberResponse member = new MemberResponse(new Bundle());
            JSONObject json = body == null ? new JSONObject() : new JSONObject(body);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every field is stored as text: JSON null stays null, and numbers, booleans and
                // nested values become their toString form.
                member.bundle.putString(key, json.isNull(key) ? null : json.get(key).toString());
            }
            // A missing "login" field or a failed call counts as not logged in.
            callback.onResponse(member, json.optBoolean("login", false));
        });
    }
}
