/*
 * Holds the SDK's settings in the single INSTANCE and builds the intents that open its screens.
 * The host calls initialize(application), chains the Builder setters and ends with apply(), which
 * copies every value into INSTANCE and starts SmsAuthSdk. isTestMode and newBarcodeIntent read
 * application and the client ids from those fields, so apply() must have run first. Session state
 * is the account id kept through SessionUtils.TaskExecutor: isLoggedIn and newBarcodeIntent read
 * it, and logout clears it.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.sdk.auth.sms.core.SmsAuthSdk;

import internal.partner.sdk.common.account.SessionUtils;
import internal.partner.sdk.pointcard.app.UrlProvider;

import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity;
import jp.co.valvilio.pointpartner.partnersdk.web.RPCWebViewActivity;
import jp.co.valvilio.pointpartner.cyvivik.sdk.view.CyviVikActivity;

/**
 * Entry point of the point partner SDK. The host app initialises it once with its client
 * credentials, then asks it for the barcode and settings screens and for the session state.
 */
public final class RPCManager {

    /**
     * Builder.apply() writes into this object rather than making a new one, so references taken
     * before apply see the new values.
     */
    public static final RPCManager INSTANCE = new RPCManager();

    public Application application;
    public String appClientId;
    public String appClientKey;
    public String barcodeClientId;
    public String barcodeClientKey;
    public String serviceId;

    public static Builder initialize(Application application) {
        return new Builder(application);
    }

    public boolean isTestMode() {
        // Throws NullPointerException when apply() has not set application yet.
        return application.getResources().getBoolean(R.bool.rpcsdk_test_mode);
    }

    /**
     * Signed in means a point card code was registered for an account, see SdkTasks.CodeRegistrationTask.
     */
    public boolean isLoggedIn() {
        return application != null && !SessionUtils.TaskExecutor.getAccountId(application).isEmpty();
    }

    public void logout() {
        SessionUtils.TaskExecutor.setAccountId(application, null);
    }

    /**
     * The barcode screen for a signed-in user who accepted the terms; the onboarding otherwise.
     */
    public Intent newBarcodeIntent(Activity activity) {
        // The terms flag is stored per account under accountId + ".rpc.terms_conditions", so for
        // account "123" the key is "123.rpc.terms_conditions"; an account that never accepted
        // reads false.
        String accountId = SessionUtils.TaskExecutor.getAccountId(activity);
        boolean accepted = activity.getSharedPreferences("rpcsdk_preferences", Context.MODE_PRIVATE)
                .getBoolean(accountId + ".rpc.terms_conditions", false);
        // A missing sign-in or missing acceptance sends the user to RPCInitActivity instead of the
        // barcode screen.
        if (!isLoggedIn() || !accepted) {
            return new Intent(activity, RPCInitActivity.class);
        }
        int versionCode;
        try {
            // The host's own version code goes to the barcode screen as text, so 57 becomes "57";
            // a missing package is turned into an unchecked IllegalStateException.
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // CLIENT_ID is sent as an int, so appClientId must be decimal digits: "42" gives 42, while
        // a non-numeric value makes parseInt throw NumberFormatException.
        return new Intent(activity, CyviVikActivity.class)
                .putExtra("CLIENT_UID", accountId)
                .putExtra("CLIENT_ID", Integer.parseInt(appClientId))
                .putExtra("APP_VER", String.valueOf(versionCode))
                .putExtra("APP_ID", barcodeClientId)
                .putExtra("APP_KEY", barcodeClientKey);
    }

    /**
     * The point card setup page; it ends with RESULT_OK when the page reaches its done address.
     */
    public Intent newSettingsIntent(Context context) {
        return new Intent(context, RPCWebViewActivity.class)
                .setData(Uri.parse(UrlProvider.getSetupUrl()))
                .putExtra("rpcsdk.intent.extra.TITLE", context.getString(R.string.rpcsdk_r_point_card_title))
                .putExtra("rpcsdk.intent.extra.REDIRECT_URL", UrlProvider.getSetupDoneUrl());
    }

    /**
     * Collects the values for apply(); a setter that is not called leaves its value null, and
     * apply() copies that null into INSTANCE, replacing whatever an earlier apply set.
     */
    public static final class Builder {
        private final Application application;
        private String appClientId;
        private String appClientKey;
        private String barcodeClientId;
        private String barcodeClientKey;
        private String serviceId;

        Builder(Application application) {
            this.application = application;
        }

        public Builder appClient(String id, String key) {
            appClientId = id;
            appClientKey = key;
            return this;
        }

        public Builder barcodeClient(String id, String key) {
            barcodeClientId = id;
            barcodeClientKey = key;
            return this;
        }

        public Builder serviceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public RPCManager apply() {
            INSTANCE.application = application;
            INSTANCE.appClientId = appClientId;
            INSTANCE.appClientKey = appClientKey;
            INSTANCE.barcodeClientId = barcodeClientId;
            INSTANCE.barcodeClientKey = barcodeClientKey;
            INSTANCE.serviceId = serviceId;
            // SmsAuthSdk is initialised on each apply(), after INSTANCE already holds the new
            // values.
            SmsAuthSdk.initialize(application);
            return INSTANCE;
        }
    }
}
