package app.measurement;

import lifecycle.PauseHandler;

import java.util.Objects;

/**
 * Posted 2 seconds after an activity pause; moves the pause work onto the task queue.
 */
public final class SessionPauseTask implements Runnable {

    /** Wall-clock time at which the pause was recorded. */
    public final long pauseTime;

    /** Time of the pause event as passed to the lifecycle task. */
    public final long elapsed;

    public final PauseHandler owner;

    public SessionPauseTask(PauseHandler handler, long pauseTime, long elapsed) {
        PauseHandler pauseHandler = handler;
        this.owner = Objects.requireNonNull(pauseHandler);
        this.pauseTime = pauseTime;
        this.elapsed = elapsed;
    }

    @Override
    public final void run() {
        final MeasurementRuntime runtime = (MeasurementRuntime) ((MeasurementComponent) this.owner.owner).runtime;
        final TaskQueue tasks = runtime.taskQueue;
        MeasurementRuntime.require(tasks);
        // Enqueued as kind 3 rather than run here, so the pause work runs on the queue's thread.
        tasks.enqueue(new TaskWrapper(3, this));
    }
}
