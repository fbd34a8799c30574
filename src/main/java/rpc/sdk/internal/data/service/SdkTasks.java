package rpc.sdk.internal.data.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rpc.sdk.internal.app.concurrent.Threads;

/**
 * The SDK's background work.
 */
public final class SdkTasks {

    private SdkTasks() {
    }

    /**
     * One worker thread runs the SDK's tasks in order.
     */
    public static class TaskExecutor {
        /**
         * Static, so all instances share one thread. Tasks run one at a time in the order queued,
         * and the thread is never shut down.
         */
        static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

        public final Context context;

        public TaskExecutor(Context context) {
            this.context = context;
        }

        /**
         * Whether the server can be reached now: the device has a connected network.
         */
        public boolean isReady() {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Null when the device has no active network. A connected network does not prove the
            // server answers.
            NetworkInfo network = manager.getActiveNetworkInfo();
            return network != null && network.isConnected();
        }

        public static void execute(Runnable task) {
            WORKER.execute(task);
        }

        /**
         * Calls back on the main thread once every task queued before has run.
         */
        public static void submit(final Callback callback) {
            // An empty task is queued behind the others, so the callback fires on the main thread
            // after they finish. Only the no-argument onComplete is called.
            WORKER.execute(new Runnable() {
                @Override
                public void run() {
                    Threads.MAIN.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete();
                        }
                    });
                }
            });
        }

        /**
         * onComplete(result) when a task has a result, onComplete() when it has none.
         */
        public interface Callback {
            void onComplete(Object result);

            void onComplete();
        }
    }

    /**
     * Registers the code the login returned; the callback gets the account id, or nothing when
     * the registration failed.
     */
    public static class CodeRegistrationTask extends AsyncTask<Void, Void, String> {
        private final ServiceRegistry registry;
        private final String code;
        private final TaskExecutor.Callback callback;

        public CodeRegistrationTask(ServiceRegistry registry, String code, TaskExecutor.Callback callback) {
            this.registry = registry;
            this.code = code;
            this.callback = callback;
        }

        /**
         * Runs on AsyncTask's executor, not WORKER, so it is not ordered with the queued tasks.
         * onPostExecute runs on the main thread.
         */
        @Override
        protected String doInBackground(Void... params) {
            return registry.registerCode(code);
        }

        @Override
        protected void onPostExecute(String accountId) {
            if (accountId != null) {
                callback.onComplete(accountId);
            } else {
                callback.onComplete();
            }
        }
    }
}
