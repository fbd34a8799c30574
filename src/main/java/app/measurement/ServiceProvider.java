/*
 * Supplies the shared context, clock, logger, storage and task queue; DelayedTask hands one to its
 * ScheduledTask base.
 */
package app.measurement;

import android.content.Context;

import storage.Storage;
import time.Clock;

public interface ServiceProvider {
    Context getContext();

    Clock getClock();

    AppLogger getLogger();

    Storage getStorage();

    TaskQueue getTaskQueue();
}
