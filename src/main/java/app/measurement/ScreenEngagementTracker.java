package app.measurement;

import android.os.Bundle;
import android.os.SystemClock;

import java.util.Objects;

/**
 * Tracks foreground screen time using elapsed realtime, with a DelayedTask that flushes it
 * periodically.
 */
public final class ScreenEngagementTracker {
    /** Elapsed-realtime timestamp of the last recorded engagement. */
    public long lastTime;

    /** Elapsed-realtime timestamp at the start of the current interval. */
    public long startTime;

    public final DelayedTask task;

    public final MeasurementComponent owner;

    public ScreenEngagementTracker(MeasurementComponent component) {
        this.owner = Objects.requireNonNull(component);
        final MeasurementRuntime runtime = (MeasurementRuntime) component.runtime;
        this.task = new DelayedTask(this, runtime);

        runtime.clock.getClass();
        long time = SystemClock.elapsedRealtime();
        this.lastTime = time;
        this.startTime = time;
    }

    /**
     * Records the engagement time and, unless {@code eventActive} is true, logs it as an
     * event. Intervals shorter than 1000 ms are skipped unless {@code forceEvent} is true.
     *
     * @param currentTime elapsed-realtime timestamp of the call
     * @param forceEvent  skip the minimum-interval check when true
     * @param eventActive measure from the interval start and log no event when true
     *
     * @return true if engagement was recorded, false if the interval was too short
     */
    public final boolean trackEngagement(long currentTime, boolean forceEvent, boolean eventActive) {
        final var component = this.owner;
        component.checkThread();
        component.checkInitialized();
        final MeasurementRuntime runtime = (MeasurementRuntime) component.runtime;

        if (runtime.isEnabled()) {
            MeasurementRuntime.requireState(runtime.state);
            runtime.clock.getClass();
            final long sessionStartTime = System.currentTimeMillis();
            runtime.state.sessionStart.set(sessionStartTime);
        }

        // Time since the interval start; the 1000 ms minimum check uses this value even when the
        // event itself measures from lastTime.
        final long screenActivitySpan = currentTime - this.startTime;

        final AppLogger logger = runtime.logger;

        if (!forceEvent && screenActivitySpan < 1000L) {
            MeasurementRuntime.require(logger);
            logger.messages.logValue("Screen exposed for less than 1000 ms. Event not sent. time", Long.valueOf(screenActivitySpan));
            return false;
        }

        final long timeToUse;
        if (eventActive) {
            timeToUse = screenActivitySpan;
        } else {
            // Example: lastTime 5000, currentTime 8000 gives 3000 ms, and lastTime becomes 8000.
            timeToUse = currentTime - this.lastTime;
            this.lastTime = currentTime;
        }

        MeasurementRuntime.require(logger);
        logger.messages.logValue("Recording user engagement, ms", Long.valueOf(timeToUse));

        final Bundle bundle = new Bundle();
        bundle.putLong("_et", timeToUse);

        final var removeRestrictedPublicRecords = !runtime.policy.isTrackingAllowed();
        final var engagement = runtime.engagement;
        MeasurementRuntime.requireComponent(engagement);
        BundleUtils.apply(engagement.buildParams(removeRestrictedPublicRecords), bundle, true);
        if (!eventActive) {
            final TriggerRegistry triggers = runtime.triggers;
            MeasurementRuntime.requireComponent(triggers);
            triggers.logEvent("auto", "_e", bundle);
        }
        // Restarts the interval and reschedules the flush only after a successful record; a
        // too-short interval keeps the old start.
        this.startTime = currentTime;
        final DelayedTask task = this.task;
        task.cancel();
        task.schedule((Long) Constants.ENGAGEMENT_DELAY.get(null));
        return true;
    }
}
