/*
 * Holds three loosely typed slots whose meaning depends on the constructor: a looper-bound
 * listener with its key, an EmojiManager whose status and listener EmojiLoadCallback fills in
 * after loading, or a DefaultState, an h_2 and an empty list tied to a DeferredValue. status and
 * listener are volatile so a value written on one thread is seen by readers on others.
 */
package app.core2;

import app.measurement.LooperExecutor;

import android.os.Looper;

import java.util.ArrayList;

import app.checks.Checks;
import app.defaults.DefaultState;
import app.deferred.DeferredValue;
import app.handlers.AvailabilityHandler;
import app.listeners.ListenerKey;
import app.listeners.ListenerNotifier;
import app.plugin.DispatchRunnable;

public final class ListenerHolder {
    public final Object executor;
    public volatile Object status;
    public volatile Object listener;

    /**
     * The listener must be non-null and listenerType non-empty; both are checked before they are
     * stored.
     */
    public ListenerHolder(Looper looper, Object listener, String listenerType) {
        this.executor = new LooperExecutor(looper);
        Checks.checkNotNull("Listener must not be null", listener);
        this.listener = listener;
        Checks.checkNotEmpty(listenerType);
        this.status = new ListenerKey(listenerType, listener);
    }

    public ListenerHolder(EmojiManager emojiCompat) {
        this.executor = emojiCompat;
    }

    public ListenerHolder(DeferredValue last) {
        this.status = new DefaultState();
        this.listener = new io.flutter.plugins.googlemaps.h_2();
        this.executor = new ArrayList();
        // All three fields are set before this registration, so the handler sees them even if it
        // runs at once.
        last.whenAvailable(new AvailabilityHandler(this));
    }

    public void notifyListener(ListenerNotifier notifier) {
        ((LooperExecutor) this.executor).execute(new DispatchRunnable(11, this, notifier));
    }
}
