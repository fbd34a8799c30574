package app.core2;

import app.loader.LoaderCallback;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Passes one load outcome to the delegate and then shuts the executor down. The finally blocks
 * shut it down even when the delegate throws.
 */
public final class ShutdownAfterCallback extends LoaderCallback {
    public final LoaderCallback delegate;
    public final ThreadPoolExecutor executor;

    public ShutdownAfterCallback(LoaderCallback callback, ThreadPoolExecutor executor) {
        this.delegate = callback;
        this.executor = executor;
    }

    @Override
    public void onFailed(Throwable throwable) {
        final ThreadPoolExecutor executor = this.executor;

        try {
            this.delegate.onFailed(throwable);
        } finally {
            executor.shutdown();
        }
    }

    @Override
    public void onLoaded(W3.x_2 c) {
        final ThreadPoolExecutor executor = this.executor;

        try {
            this.delegate.onLoaded(c);
        } finally {
            executor.shutdown();
        }
    }
}
