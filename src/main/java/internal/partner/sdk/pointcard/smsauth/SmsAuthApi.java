package internal.partner.sdk.pointcard.smsauth;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import rpc.sdk.internal.data.service.ConfigProvider;
import rpc.sdk.internal.data.service.ServiceRegistry;

/**
 * The partner server's SMS authentication API.
 */
public final class SmsAuthApi {

    public static final SmsAuthApi INSTANCE = new SmsAuthApi();

    private RequestQueue queue;

    /**
     * Asks whether the signed-in account goes through SMS authentication; the answer or the
     * error goes to the callback on the main thread.
     */
    public void checkSmsAuth(SmsAuthCheck.Callback callback) {
        ServiceRegistry registry = ConfigProvider.INSTANCE.getRegistry();
        // One queue, made on first use and kept for later checks.
        if (queue == null) {
            queue = Volley.newRequestQueue(registry.context);
        }
        // serverUrl must end with a slash, since the path is appended directly.
        queue.add(new SmsAuthCheck(registry.serverUrl + "smsauth/check", registry.clientParams(), callback));
    }
}
