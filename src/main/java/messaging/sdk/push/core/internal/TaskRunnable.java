package messaging.sdk.push.core.internal;

import e.b.a.a.c.o.o;

/**
 * A unit of SDK work: run on the main thread through o.a(Runnable) or in the background through o.a(TaskRunnable).
 */
public abstract class TaskRunnable implements Runnable {
    public abstract void execute();

    @Override
    public final void run() {
        // Any Throwable, Errors included, is reported rather than thrown to the running thread.
        try {
            execute();
        } catch (Throwable throwable) {
            o.a(throwable);
        }
    }
}
