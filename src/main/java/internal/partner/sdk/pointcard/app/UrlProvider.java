package internal.partner.sdk.pointcard.app;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;

/**
 * Addresses of the SDK's web pages on the partner server (setting rpcsdk_server_url).
 */
public final class UrlProvider {

    private UrlProvider() {
    }

    public static String getTermsUrl(boolean testMode) {
        // Paths are appended directly, so the server setting has to end with a slash.
        return server() + (testMode ? "terms?test=1" : "terms");
    }

    public static String getSetupUrl() {
        return server() + "pointcard/setup";
    }

    /**
     * The setup page goes here when the application is done.
     */
    public static String getSetupDoneUrl() {
        return server() + "pointcard/setup/done";
    }

    private static String server() {
        // Read on every call through RPCManager's application, which must be set before any URL is
        // asked for.
        return RPCManager.INSTANCE.application.getString(R.string.rpcsdk_server_url);
    }
}
