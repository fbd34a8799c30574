package app.core2;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.emoji2.text.EmojiCompatInitializer;
import androidx.lifecycle.DefaultLifecycleObserver;

/**
 * Starts the emoji load once the observed lifecycle resumes.
 */
public final class EmojiLifecycleObserver implements DefaultLifecycleObserver {
    public final EmojiCompatInitializer initializer;
    public final androidx.lifecycle.p_2 lifecycle;

    public EmojiLifecycleObserver(EmojiCompatInitializer initializer,
            androidx.lifecycle.p_2 lifecycle) {
        this.initializer = initializer;
        this.lifecycle = lifecycle;
    }

    @Override
    public void onResume(androidx.lifecycle.w_2 owner) {
        initializer.getClass();

        // On API 28 and higher an async main-looper handler is used; older versions get a plain
        // main-looper Handler.
        final Handler handler = Build.VERSION.SDK_INT >= 28 ?
                CyviVikViewModel.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
        // Runs StartupTask kind 0 after 500 ms, so the load does not run inside onResume itself.
        handler.postDelayed(new StartupTask(0), 500);

        lifecycle.b(this);
    }
}
