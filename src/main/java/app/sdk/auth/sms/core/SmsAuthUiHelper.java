package app.sdk.auth.sms.core;

import android.content.Context;

/**
 * Settings and state the SMS requests share: the server's base URL and the number the last SMS
 * was sent to (resending and verifying refer to it). Also keeps whether the retry page is shown.
 */
public class SmsAuthUiHelper {
    private static final String PREFERENCES = "rpcsdk_sms_auth";
    private static final String RETRY_PAGE_SHOWN = "retry_page_shown";

    public final String baseUrl;
    /**
     * Set when an sms/send request is built; null until then.
     */
    public String phoneNumber;

    public SmsAuthUiHelper(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static boolean isRetryPageShown(Context context) {
        // False until setRetryPageShown stores true; the value lasts across restarts in shared
        // preferences.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(RETRY_PAGE_SHOWN, false);
    }

    public static void setRetryPageShown(Context context, boolean shown) {
        // apply writes to disk later, but a read right after already sees the new value.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(RETRY_PAGE_SHOWN, shown).apply();
    }
}
