/*
 * Handles one activity lifecycle event, stored as a timestamp and a kind, for a
 * MeasurementComponent. Kind 0 is a resume: it restarts engagement timing, cancels any pause task
 * still waiting, clears the collection flag and the active flag, may retry trigger registration,
 * and restarts the upload timer. Any other kind is a pause: it posts a SessionPauseTask on the
 * main-looper handler 2000 ms later and, when tracking is allowed, cancels the engagement task.
 * Both paths first check the thread and make sure the owner's handler exists.
 */
package app.measurement;

import lifecycle.PauseHandler;
import timer.UploadTimer;

public final class ActivityLifecycleTask implements Runnable {
    public final long time;

    public final int kind;
    public final MeasurementComponent owner;

    /**
     * Both branches store the same values; kind only selects the path taken in run().
     */
    public ActivityLifecycleTask(MeasurementComponent component, long time, int kind) {
        this.kind = kind;
        switch (kind) {
            case 0:
                this.time = time;
                this.owner = component;
                return;
            default:
                this.time = time;
                this.owner = component;
                return;
        }
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                final MeasurementComponent component = this.owner;
                component.checkThread();
                component.ensureHandler();
                final MeasurementRuntime runtime = (MeasurementRuntime) component.runtime;
                MeasurementRuntime.require(runtime.logger);
                runtime.logger.messages.logValue("Activity resumed, time", Long.valueOf(time));
                final ScreenEngagementTracker engagement = component.engagement;
                // With screen tracking on, engagement is reset only when tracking is allowed or
                // the component has not yet been resumed. With it off, a reset happens when
                // tracking is allowed, or otherwise only when the stored collection flag is set.
                if (runtime.policy.isEnabled(null, Constants.SCREEN_TRACKING)) {
                    if (runtime.policy.isTrackingAllowed() || component.active) {
                        engagement.owner.checkThread();
                        engagement.task.cancel();
                        // Setting both timestamps to the resume time makes the next
                        // trackEngagement measure from here: a resume at 5000 followed by a call
                        // at 7500 gives a span of 2500, above the 1000 ms minimum.
                        engagement.lastTime = time;
                        engagement.startTime = time;
                    }
                } else {
                    boolean reset = true;
                    if (!runtime.policy.isTrackingAllowed()) {
                        MeasurementRuntime.requireState(runtime.state);
                        reset = runtime.state.collectionFlag.get();
                    }
                    if (reset) {
                        engagement.owner.checkThread();
                        engagement.task.cancel();
                        engagement.lastTime = time;
                        engagement.startTime = time;
                    }
                }
                final PauseHandler pause1 = component.pauseHandler;
                final MeasurementComponent component1 = (MeasurementComponent) pause1.owner;
                component1.checkThread();
                // A pause in the last 2000 ms leaves its SessionPauseTask in pending; removing it
                // from the handler keeps it from running after this resume.
                final SessionPauseTask task1 = (SessionPauseTask) pause1.pending;
                if (task1 != null) {
                    component1.handler.removeCallbacks(task1);
                }
                final MeasurementRuntime runtime1 = (MeasurementRuntime) component1.runtime;
                MeasurementRuntime.requireState(runtime1.state);
                // The flag is read above before it is cleared here; swapping these steps would
                // make that reset test always see false.
                runtime1.state.collectionFlag.set(false);
                component1.checkThread();
                component1.active = false;
                if (runtime1.policy.isEnabled(null, Constants.TRIGGER_RETRY)) {
                    final TriggerRegistry triggers = runtime1.triggers;
                    MeasurementRuntime.requireComponent(triggers);
                    if (triggers.pending) {
                        MeasurementRuntime.require(runtime1.logger);
                        runtime1.logger.messages.log("Retrying trigger URI registration in foreground");
                        MeasurementRuntime.requireComponent(triggers);
                        triggers.retryRegistration();
                    }
                }
                final UploadTimer timer = component.uploadTimer;
                final MeasurementComponent component2 = (MeasurementComponent) timer.owner;
                component2.checkThread();
                final MeasurementRuntime runtime2 = (MeasurementRuntime) component2.runtime;
                if (runtime2.isEnabled()) {
                    // getClass() only makes a null clock fail fast; the time passed on comes from
                    // System.currentTimeMillis.
                    runtime2.clock.getClass();
                    timer.schedule(System.currentTimeMillis(), false);
                    return;
                }
                return;
            default:
                final MeasurementComponent component3 = this.owner;
                component3.checkThread();
                component3.ensureHandler();
                final MeasurementRuntime runtime3 = (MeasurementRuntime) component3.runtime;
                MeasurementRuntime.require(runtime3.logger);
                runtime3.logger.messages.logValue("Activity paused, time", Long.valueOf(time));
                final PauseHandler pause = component3.pauseHandler;
                final MeasurementComponent component4 = (MeasurementComponent) pause.owner;
                ((MeasurementRuntime) component4.runtime).clock.getClass();
                final SessionPauseTask task = new SessionPauseTask(pause, System.currentTimeMillis(), time);
                pause.pending = task;
                component4.handler.postDelayed(task, 2000L);
                if (runtime3.policy.isTrackingAllowed()) {
                    component3.engagement.task.cancel();
                    return;
                }
                return;
        }
    }
}
