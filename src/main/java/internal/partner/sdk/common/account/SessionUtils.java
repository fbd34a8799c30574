package internal.partner.sdk.common.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in point card account.
 */
public final class SessionUtils {

    private SessionUtils() {
    }

    /**
     * Keeps the account id in the SDK's preferences; "" when nobody is signed in.
     */
    public static final class TaskExecutor {
        static final String ACCOUNT_ID = "rpc.account_id";

        private TaskExecutor() {
        }

        public static String getAccountId(Context context) {
            // Signed out and never signed in both read as "" rather than null.
            return preferences(context).getString(ACCOUNT_ID, "");
        }

        /**
         * A null id signs the account out.
         */
        public static void setAccountId(Context context, String accountId) {
            // commit writes synchronously, so the id is on disk when this returns.
            preferences(context).edit().putString(ACCOUNT_ID, accountId).commit();
        }

        private static SharedPreferences preferences(Context context) {
            return context.getSharedPreferences("rpcsdk_preferences", Context.MODE_PRIVATE);
        }
    }
}
