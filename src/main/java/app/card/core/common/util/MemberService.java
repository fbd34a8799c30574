package app.card.core.common.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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

    private static final String TAG = MemberService.class.getSimpleName();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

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

    public static void fetch(Context context, String memberId, String registrationId, final ResponseCallback callback) {
        final String url;
        try {
            url = baseUrl(context) + "/member/info?memberId=" + URLEncoder.encode(memberId == null ? "" : memberId, "UTF-8")
                    + (registrationId == null ? "" : "&registrationId=" + URLEncoder.encode(registrationId, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final MemberResponse member = new MemberResponse(new Bundle());
                boolean loggedIn = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        JSONObject json = new JSONObject(read(connection.getInputStream()));
                        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            member.bundle.putString(key, json.isNull(key) ? null : json.get(key).toString());
                        }
                        loggedIn = json.optBoolean("login", false);
                    } else {
                        Log.w(TAG, "member " + memberId + ": HTTP " + connection.getResponseCode());
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    Log.w(TAG, "member " + memberId + ": " + e);
                }
                final boolean isLogined = loggedIn;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(member, isLogined);
                    }
                });
            }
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
