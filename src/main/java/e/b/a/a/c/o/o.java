package e.b.a.a.c.o;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.card.core.common.util.AppDialog;
import messaging.sdk.push.core.internal.TaskRunnable;

/**
 * Shared helper forms: those the messaging SDK calls, and the app screens' dialog forms.
 */
public final class o {

    private o() {
    }

    // ---- forms the messaging SDK calls (jp.co.privonia.sdk.messaging) ----

    /** Prefs file of the messages shown in a stacked notification; cleared once it is opened or dismissed. */
    public static final String STACK_PREFERENCES = "jp.co.privonia.sdk.ma.stack";

    private static final String TAG = "PrivoniaMessaging";

    /**
     * One daemon thread: tasks run in the order they were submitted and never keep the process
     * alive.
     */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });

    /** Reports a Throwable the SDK caught. */
    public static void a(Throwable throwable) {
        // String.valueOf gives "null" for a null throwable instead of throwing.
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    /** The app's resource id of this name and type, 0 when there is none. */
    public static int a(Context context, String name, String defType) {
        // A null or empty name returns 0 without a lookup; getIdentifier also returns 0 for
        // unknown names.
        if (name == null || name.isEmpty()) {
            return 0;
        }
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    /** Clears the messages of the stacked notification (on open and on dismiss). */
    public static void a(Context context) {
        // apply writes in the background, but later reads in this process already see the cleared
        // values.
        context.getApplicationContext().getSharedPreferences(STACK_PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /** A new mutable map for event parameters. */
    public static Map<String, Object> a() {
        return new HashMap<>();
    }

    /** Runs on the main thread. */
    public static void a(Runnable runnable) {
        // A new Handler on each call; even from the main thread the runnable runs later, not
        // inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Runs a task in the background, one after another. */
    public static void a(TaskRunnable task) {
        BACKGROUND.execute(task);
    }

    // ---- end of the messaging SDK's forms ----

    // ---- the app screens' forms: tagged message dialogs (AppDialog) ----
    // An alert has OK only, a confirmation OK and Cancel; OK calls the page back with the tag.

    public static void a(FragmentActivity activity, String tag, String message, boolean alert) {
        // This form is always cancelable and never adds the Cancel button.
        AppDialog.show(activity, tag, message, alert, true, false);
    }

    public static void a(FragmentActivity activity, String tag, String message, boolean alert, boolean cancelable, boolean withCancel) {
        AppDialog.show(activity, tag, message, alert, cancelable, withCancel);
    }

    // ---- end of the app screens' forms ----
}
