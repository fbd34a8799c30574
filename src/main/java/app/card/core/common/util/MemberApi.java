package app.card.core.common.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.card.core.common.model.MemberResponse;

/**
 * Registers a new member on the member server: POST {apiBaseUrl}/member/register with the
 * entry's fields (memberCardId, pin, name, birthday, sex, password, retype) as a form. The server
 * checks them, stores the member and answers its member id ("clientId") with the card number and
 * PIN of the member's card. The result comes back on the main thread as onRegisterResult(member,
 * success): the entry plus the server's fields, and true only when the server registered it.
 */
public class MemberApi {

    private static final String TAG = MemberApi.class.getSimpleName();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public interface RegisterCallback {
        void onRegisterResult(MemberResponse member, boolean success);
    }

    public static <T extends Context & RegisterCallback> void register(final MemberResponse entry, final T page) {
        final String url = MemberService.baseUrl(page) + "/member/register";
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final MemberResponse member = new MemberResponse(new Bundle(entry.bundle));
                boolean registered = false;
                try {
                    StringBuilder form = new StringBuilder();
                    for (String key : entry.bundle.keySet()) {
                        form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8"))
                                .append('=').append(URLEncoder.encode(String.valueOf(entry.bundle.get(key)), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.toString().getBytes("UTF-8"));
                    }
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        JSONObject json = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            member.bundle.putString(key, json.getString(key));
                        }
                        registered = true;
                    } else {
                        Log.w(TAG, "register: HTTP " + connection.getResponseCode());
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    Log.w(TAG, "register: " + e);
                }
                final boolean success = registered;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        page.onRegisterResult(member, success);
                    }
                });
            }
        });
    }
}
