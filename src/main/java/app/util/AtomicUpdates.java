package app.util;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import app.plugin.PendingResult;

public abstract class AtomicUpdates {
    /**
     * Retries only while the field still holds cast by reference; returns false once it holds
     * anything else.
     */
    public static boolean compareAndSetLoop(AtomicReferenceFieldUpdater updater, PendingResult sq, Object cast, Object obj) {
        do {
            if (updater.compareAndSet(sq, cast, obj)) {
                return true;
            }

        } while (updater.get(sq) == cast || updater.get(sq) == cast);

        return false;
    }
}
