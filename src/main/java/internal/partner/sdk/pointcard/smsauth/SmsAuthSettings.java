package internal.partner.sdk.pointcard.smsauth;

import android.content.Context;

/**
 * Whether the client must pass SMS authentication, as the last loaded config said; required until
 * a config says otherwise.
 */
public final class SmsAuthSettings {
    static final String REQUIRED = "rpc.sms_auth_required";

    private SmsAuthSettings() {
    }

    public static boolean isRequired(Context context) {
        // Defaults to true, so with no saved config authentication is required.
        return context.getSharedPreferences("rpcsdk_preferences", Context.MODE_PRIVATE).getBoolean(REQUIRED, true);
    }

    public static void setRequired(Context context, boolean required) {
        // commit writes before this returns.
        context.getSharedPreferences("rpcsdk_preferences", Context.MODE_PRIVATE).edit().putBoolean(REQUIRED, required).commit();
    }
}
