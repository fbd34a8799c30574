package app.card.core.common.util;

import android.app.Application;
import android.util.Log;

import app.card.core.common.model.MemberResponse;
import jp.co.privonia.sdk.messaging.PrivoniaMessaging;

/**
 * The app's messaging callback. Once the device's push registration id is registered, a
 * registered member's id is sent to the member server with it; the rest is only logged (the SDK
 * shows the notifications and opens the top page from them).
 */
public class MessagingCallback implements PrivoniaMessaging.Callback {

    private static final String TAG = MessagingCallback.class.getSimpleName();

    public final Application application;

    public MessagingCallback(Application application) {
        this.application = application;
    }

    @Override
    public void onReceiveNotification(PrivoniaMessaging.NotificationEvent event, boolean isForeground) {
        Log.i(TAG, "notification received: " + event);
    }

    @Override
    public void onLaunchFromNotification(PrivoniaMessaging.NotificationEvent event) {
        Log.i(TAG, "launched from notification: " + event);
    }

    @Override
    public void onRegisterPush() {
        // Runs once the SDK has registered the push token. A card that is not registered has no
        // member id to send, so nothing is sent.
        CardStore store = CardStore.get(application);
        if (store.isRegistered()) {
            // The answer is only logged; false means the server did not know the member or the
            // call failed.
            MemberService.fetch(application, store.getMemberId(), PrivoniaMessaging.getRegistrationId(), new MemberService.ResponseCallback() {
                @Override
                public void onResponse(MemberResponse memberResponse, boolean isLogined) {
                    Log.i(TAG, "registration id sent to the member server: " + isLogined);
                }
            });
        }
    }

    @Override
    public void onRegisterUser() {
        Log.i(TAG, "messaging user registered");
    }
}
