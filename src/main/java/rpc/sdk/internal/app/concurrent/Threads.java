package rpc.sdk.internal.app.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executors of the SDK's screens.
 */
public final class Threads {

    /**
     * Runs each task on the main thread.
     */
    public static final Executor MAIN = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Always posted, even from the main thread, so the command runs later and never
            // inline.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    private Threads() {
    }
}
