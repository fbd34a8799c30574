/*
 * Runnable with two actions picked by kind: kind 0 asks an already configured EmojiCompat to load,
 * and kind 1 increments S1_2.i; other kinds do nothing. EmojiLifecycleObserver posts kind 0, and
 * DEFAULT is a shared kind 1 instance.
 */
package app.core2;

import android.os.Trace;

import androidx.emoji2.text.EmojiCompat;

import com.google.android.gms.internal.measurement.S1_2;

public final class StartupTask implements Runnable {
    public static final StartupTask DEFAULT = new StartupTask(1);
    public final int kind;

    public StartupTask(int kind) {
        this.kind = kind;
    }

    public final void run() {
        switch (this.kind) {
            case 0: {
                try {
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    // Loads only when EmojiCompat is already configured; otherwise the task
                    // does nothing.
                    if (EmojiCompat.isConfigured()) {
                        EmojiCompat.get().load();
                    }
                } finally {
                    // Ending the section in finally keeps begin and end paired even when load
                    // throws.
                    Trace.endSection();
                }
                return;
            }
            case 1: {
                S1_2.i.incrementAndGet();
                return;
            }
            default:
                return;
        }
    }
}
