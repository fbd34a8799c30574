/*
 * Wraps a metadata loader callback so the loader's thread pool is shut down after the outcome is
 * delivered, whether the load failed or succeeded.
 */
package app.core2;

import androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback;
import androidx.emoji2.text.MetadataRepo;

import java.util.concurrent.ThreadPoolExecutor;

public final class ShutdownAfterCallback extends MetadataRepoLoaderCallback {
    public final MetadataRepoLoaderCallback delegate;
    public final ThreadPoolExecutor executor;

    public ShutdownAfterCallback(MetadataRepoLoaderCallback callback, ThreadPoolExecutor executor) {
        this.delegate = callback;
        this.executor = executor;
    }

    @Override
    public void onFailed(Throwable throwable) {
        try {
            // The finally block runs even if the delegate throws, so the pool still stops taking
            // new tasks.
            this.delegate.onFailed(throwable);
        } finally {
            executor.shutdown();
        }
    }

    @Override
    public void onLoaded(MetadataRepo metadataRepo) {
        try {
            this.delegate.onLoaded(metadataRepo);
        } finally {
            executor.shutdown();
        }
    }
}
