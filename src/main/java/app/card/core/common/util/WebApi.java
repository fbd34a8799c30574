package app.card.core.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.card.core.common.model.MemberResponse;

/**
 * The app's API for a member's settings and data, by card id (the card number the app stores), at
 * the setting R.string.apiBaseUrl: GET /member/notice?cardId=.. answers {"notice": on/off} and
 * POST /member/notice (cardId, notice) sets it; GET /member/data?cardId=.. answers the member's
 * fields and POST /member/update (cardId and the member's fields) changes them. The answer comes
 * back on the page's main thread; a server error or no connection reports the call as failed.
 */
public class WebApi {

    private static final String TAG = WebApi.class.getSimpleName();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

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

    /** The server's JSON answer, or null when the call failed. */
    private interface Answer {
        void onAnswer(JSONObject json);
    }

    public static <T extends Context & NoticeListener> void fetchNotice(String cardId, final T page) {
        call(page, "/member/notice?cardId=" + Uri.encode(cardId), null, json -> page.onNoticeLoaded(json != null && json.optBoolean("notice"), json != null));
    }

    /** Reports the flag the server now holds; after a failure the flag as it was (the opposite of on). */
    public static <T extends Context & NoticeToggleListener> void setNotice(final boolean on, String cardId, final T page) {
        Bundle form = new Bundle();
        form.putString("notice", String.valueOf(on));
        call(page, "/member/notice?cardId=" + Uri.encode(cardId), form, json -> page.onNoticeChanged(json == null ? !on : json.optBoolean("notice")));
    }

    public static <T extends Context & MemberListener> void fetchMember(String cardId, final T page) {
        call(page, "/member/data?cardId=" + Uri.encode(cardId), null, json -> {
            MemberResponse member = new MemberResponse(new Bundle());
            for (Iterator<String> keys = json == null ? null : json.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                member.bundle.putString(key, json.optString(key));
            }
            page.onMemberLoaded(member, json != null);
        });
    }

    public static <T extends Context & UpdateListener> void updateMember(MemberResponse member, String cardId, final T page) {
        call(page, "/member/update?cardId=" + Uri.encode(cardId), member.bundle, json -> page.onMemberUpdated(json != null));
    }

    /** GET, or POST of the form's strings when there is one. */
    private static void call(Context context, String path, final Bundle form, final Answer answer) {
        final String url = MemberService.baseUrl(context) + path;
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            JSONObject json = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (form != null) {
                    Uri.Builder body = new Uri.Builder();
                    for (String key : form.keySet()) {
                        body.appendQueryParameter(key, String.valueOf(form.get(key)));
                    }
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8));
                    }
                }
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    json = new JSONObject(read(connection.getInputStream()));
                } else {
                    Log.w(TAG, path + ": HTTP " + connection.getResponseCode());
                }
                connection.disconnect();
            } catch (Exception e) {
                Log.w(TAG, path + ": " + e);
            }
            final JSONObject result = json;
            main.post(() -> answer.onAnswer(result));
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
