package messaging.sdk.push.core.internal;

import android.content.Context;
import android.content.SharedPreferences;

/** The user's settings kept by the SDK: the notifications opt-in and the last local schedule received. */
public class Settings {
    public static final String PREFERENCES = "jp.co.privonia.sdk.messaging.settings";

    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    public Settings(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /** The opt-in the user set through setNotificationsEnabled, else the configured default. */
    public boolean isNotificationEnabled(boolean defaultValue) {
        // Once set, the stored opt-in wins over the default. Nothing here writes it.
        return preferences.getBoolean("notificationEnabled", defaultValue);
    }

    public void saveScheduleId(String scheduleId) {
        // Replaces the previous schedule. The disk write by apply is asynchronous.
        editor.putString("scheduleId", scheduleId);
        editor.apply();
    }
}
