package messaging.sdk.push.core.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/** The push token (kept by FcmNotificationTokenService), whether the server has it, and what it answered. */
public class PushRegistration {
    public static final String PREFERENCES = "jp.co.privonia.sdk.ma";

    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    public PushRegistration(Context context) {
        // The token, the sent flag and the user id share this private file, and every write reuses
        // this one editor.
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public boolean hasRegistrationId() {
        return !TextUtils.isEmpty(getRegistrationId());
    }

    public String getRegistrationId() {
        return preferences.getString("registrationId", "");
    }

    public boolean isRegistrationIdSent() {
        return preferences.getBoolean("registrationIdSent", false);
    }

    /** Marks the token as registered, with the user id the server gave it. */
    public void setRegistered(String userId) {
        // Both values go in one apply, so they are stored together. The disk write is
        // asynchronous.
        editor.putBoolean("registrationIdSent", true);
        editor.putString("userId", userId);
        editor.apply();
    }

    public String getUserId() {
        return preferences.getString("userId", "");
    }
}
