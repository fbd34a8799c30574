package messaging.sdk.push.core.internal;

import e.b.a.a.c.o.o;

import android.text.TextUtils;

import jp.co.privonia.sdk.messaging.PrivoniaMessaging;

import org.json.JSONObject;

/** Sends a RegistrationRequest; on success keeps the user id the server gave and tells the app. */
public class RegistrationTask extends TaskRunnable {
    public final RegistrationRequest request;

    public RegistrationTask(RegistrationRequest request) {
        this.request = request;
    }

    @Override
    public void execute() {
        // Without a token nothing is sent or stored.
        if (TextUtils.isEmpty(request.registrationId)) {
            return;
        }
        JSONObject answer = MessagingCore.post("/v1/registrations", request.body);
        // A failed post leaves the registration unmarked.
        if (answer == null) {
            return;
        }
        final MessagingCore core = MessagingCore.instance;
        // Only the answer to the token still held counts; a newer token has its own task.
        if (!request.registrationId.equals(core.pushRegistration.getRegistrationId())) {
            return;
        }
        // An answer without user_id stores an empty string.
        core.pushRegistration.setRegistered(answer.optString("user_id"));
        // The app's callback is read and called on the main thread, after the flag is stored.
        o.a(new Runnable() {
            @Override
            public void run() {
                PrivoniaMessaging.Callback callback = core.callback;
                if (callback != null) {
                    callback.onRegisterPush();
                    callback.onRegisterUser();
                }
            }
        });
    }
}
