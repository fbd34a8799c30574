package app.sdk.auth.sms.core;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

import jp.co.valvilio.pointpartner.partnersdk.R;

/**
 * Entry point of the SMS authentication SDK: holds the model (server settings and request queue),
 * the analytics tracker and the SDK settings SmsAuthActivity reads through {@link #instance}.
 */
public class SmsAuthSdk {
    /**
     * Public and writable; initialize replaces it when the application context differs.
     */
    public static SmsAuthSdk instance;

    private final Context context;
    private final SmsAuthModel model;
    private final AnalyticsTracker tracker;
    private final String serviceUrl;
    private final boolean toolbarOnError;

    private SmsAuthSdk(Context context) {
        this.context = context;
        // A disk cache under the app's cache dir and an HttpURLConnection stack.
        RequestQueue requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        // Without start, queued requests are never dispatched.
        requestQueue.start();
        // One helper per instance, so every request of this instance shares the last phone number.
        model = new SmsAuthModelImpl(new SmsAuthUiHelper(context.getString(R.string.rpcsdk_sms_auth_base_url)),
                requestQueue);
        tracker = new AnalyticsTracker();
        serviceUrl = context.getString(R.string.rpcsdk_sms_auth_service_url);
        // Resources are read once here, and the instance keeps these values for its lifetime.
        toolbarOnError = context.getResources().getBoolean(R.bool.rpcsdk_sms_auth_toolbar_on_error);
    }

    /**
     * Sets up {@link #instance} for this application from its settings (resources); SmsAuthActivity
     * calls it as it starts. Calling it again for the same application keeps the instance.
     */
    public static synchronized SmsAuthSdk initialize(Context context) {
        // Keeping the application context means the instance never holds an activity.
        Context application = context.getApplicationContext();
        // Compared by identity. A different application context builds a new queue, model and
        // tracker.
        if (instance == null || instance.context != application) {
            instance = new SmsAuthSdk(application);
        }
        return instance;
    }

    public SmsAuthModel getModel() {
        return model;
    }

    public AnalyticsTracker getTracker() {
        return tracker;
    }

    /** The service page the complete page links to. */
    public String getServiceUrl() {
        return serviceUrl;
    }

    /** Whether the toolbar stays on the retry error page. */
    public boolean showsToolbarOnError() {
        return toolbarOnError;
    }
}
