package app.card.core.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.Iterator;

import app.card.core.common.model.MemberResponse;

/**
 * Registers a new member on the member server: POST {apiBaseUrl}/member/register with the
 * entry's fields (memberCardId, pin, name, birthday, sex, password, retype) as a form. The server
 * checks them, stores the member and answers its member id ("clientId") with the card number and
 * PIN of the member's card. The result comes back on the main thread as onRegisterResult(member,
 * success): the entry plus the server's fields, and true only when the server registered it.
 */
public class MemberApi {

    public interface RegisterCallback {
        void onRegisterResult(MemberResponse member, boolean success);
    }

    public static <T extends Context & RegisterCallback> void register(final MemberResponse entry, final T page) {
        Uri.Builder form = new Uri.Builder();
        // Every key of the entry becomes a form field; String.valueOf turns a null value into the
        // text "null".
        for (String key : entry.bundle.keySet()) {
            form.appendQueryParameter(key, String.valueOf(entry.bundle.get(key)));
        }
        ShopApi.call(page, "/member/register", form.build().getEncodedQuery(), body -> {
            // The answer is built on a copy, so the entry's own bundle is not changed, and server
            // fields overwrite entry fields of the same name.
            MemberResponse member = new MemberResponse(new Bundle(entry.bundle));
            // After a failure the copy goes back unchanged, with success false.
            JSONObject json = body == null ? new JSONObject() : new JSONObject(body);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                member.bundle.putString(key, json.getString(key));
            }
            page.onRegisterResult(member, body != null);
        });
    }
}
