package app.util;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import app.plugin.PendingResult;

public abstract class AtomicUpdates {
    /**
     * Retries only while the field still holds expected by reference; returns false once it holds
     * anything else.
     */
    public static boolean compareAndSetLoop(AtomicReferenceFieldUpdater updater, PendingResult future, Object expected, Object update) {
        do {
            if (updater.compareAndSet(future, expected, update)) {
                return true;
            }

        } while (updater.get(future) == expected);

        return false;
    }
}
