/*
 * Handles a refreshed Firebase instance-ID token. It stores the token in private preferences and
 * marks it as not yet sent. When the token is non-empty, it makes sure the messaging core is set
 * up, then passes a new RegistrationTask to o.a.
 */
package jp.co.privonia.sdk.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import messaging.sdk.push.core.internal.MessagingCore;
import messaging.sdk.push.core.internal.RegistrationRequest;
import messaging.sdk.push.core.internal.RegistrationTask;

public class FcmNotificationTokenService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Save token in the Shared Preferences
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("jp.co.privonia.sdk.ma", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("registrationId", refreshedToken);
        editor.apply();
        // The sent flag is cleared on every refresh, even for a null token, so the stored ID
        // always counts as unsent after a refresh.
        editor.putBoolean("registrationIdSent", false);
        editor.apply();

        if (!TextUtils.isEmpty(refreshedToken)) {
            // The service can run before the app has initialized the core, so the core is set up
            // from the application context first.
            if (!MessagingCore.isInitialized()) {
                MessagingCore.initializeFromContext(getApplicationContext());
            }
            RegistrationRequest registration = new RegistrationRequest();
            e.b.a.a.c.o.o.a(new RegistrationTask(registration));
        }
    }
}
