package app.measurement;

import android.os.Looper;

import lifecycle.PauseHandler;
import timer.UploadTimer;

/**
 * Owns the upload timer, engagement tracker and pause handler for activity lifecycle events.
 */
public final class MeasurementComponent extends ComponentInitializer {

    /** True until the first activity resume, which clears it. */
    public boolean active = true;

    /** Timer restarted when an activity resumes. */
    public final UploadTimer uploadTimer;

    /**
     * Tracker for the foreground active period.
     */
    public final ScreenEngagementTracker engagement;

    /**
     * Runs a deferred task 2 seconds after an activity pause; cancelled on resume.
     */
    public final PauseHandler pauseHandler;

    /**
     * Handler bound to the main looper, created by {@link #ensureHandler()}.
     */
    public com.google.android.gms.internal.measurement.H_2 handler;

    public MeasurementComponent(MeasurementRuntime runtime) {
        super(runtime);
        this.uploadTimer = new UploadTimer(this);
        this.engagement = new ScreenEngagementTracker(this);
        this.pauseHandler = new PauseHandler(this);
    }

    @Override
    public final boolean onInitialize() {
        // Returning false lets initialize() mark this component initialized right away.
        return false;
    }

    /**
     * Created lazily on first use and posts to the main looper; callers must be on the thread
     * checkThread requires.
     */
    public final void ensureHandler() {
        checkThread();
        if (this.handler == null) {
            this.handler = new com.google.android.gms.internal.measurement.H_2(Looper.getMainLooper(), 0);
        }
    }
}
