/*
 * Schedules EmojiCompat's deferred load when the observed lifecycle first resumes, by posting a
 * kind 0 StartupTask to the main looper 500 ms later.
 */
package app.core2;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.emoji2.text.EmojiCompatInitializer;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class EmojiLifecycleObserver implements DefaultLifecycleObserver {
    public final EmojiCompatInitializer initializer;
    public final Lifecycle lifecycle;

    public EmojiLifecycleObserver(EmojiCompatInitializer initializer,
            Lifecycle lifecycle) {
        this.initializer = initializer;
        this.lifecycle = lifecycle;
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        initializer.getClass();

        // On API 28 and later the handler is asynchronous, so its message is not held back by sync
        // barriers.
        final Handler handler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ?
                Handler.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
        handler.postDelayed(new StartupTask(0), 500);

        // Removing itself means later resumes schedule nothing more.
        lifecycle.removeObserver(this);
    }
}
