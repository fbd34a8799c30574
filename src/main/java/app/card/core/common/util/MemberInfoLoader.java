package app.card.core.common.util;

import android.content.Context;

import app.card.core.common.model.MemberInfo;
import app.card.core.common.model.MemberResponse;
import jp.co.privonia.sdk.messaging.PrivoniaMessaging;

/**
 * Loads the member for the home page through MemberService and answers a MemberInfo to the
 * Listener (succeeded when the server knew the member). The device's push registration id goes
 * with the request until the server has taken it once in this process; then a Callback hears
 * onDeviceTokenSent.
 */
public class MemberInfoLoader {

    public interface Listener {
        void onMemberInfoLoaded(MemberInfo member, boolean succeeded);
    }

    public interface Callback {
        void onDeviceTokenSent();
    }

    /** The registration id the member server has taken in this process. */
    private static String sentToken;

    public static <T extends Context & Listener> void load(String memberId, final T page) {
        String token = PrivoniaMessaging.getRegistrationId();
        // No token is sent while the SDK has none, or when it equals the one the server already
        // took. sentToken changes only after a logged-in answer, so a failed send is tried again
        // on the next load.
        final String tokenToSend = token.isEmpty() || token.equals(sentToken) ? null : token;
        MemberService.fetch(page, memberId, tokenToSend, new MemberService.ResponseCallback() {
            @Override
            public void onResponse(MemberResponse memberResponse, boolean isLogined) {
                page.onMemberInfoLoaded(new MemberInfo(memberResponse.bundle), isLogined);
                // The listener hears first; the Callback hears only when a token went out and the
                // member was known.
                if (tokenToSend != null && isLogined) {
                    sentToken = tokenToSend;
                    if (page instanceof Callback) {
                        ((Callback) page).onDeviceTokenSent();
                    }
                }
            }
        });
    }
}
