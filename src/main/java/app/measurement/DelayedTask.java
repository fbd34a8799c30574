/*
 * A ScheduledTask whose execute() does one of three jobs, fixed by the constructor that built it:
 * kind 0 records screen engagement, kind 1 starts an upload, and kind 2 sends the next queued
 * trigger-URI broadcast. The target field holds the matching object, and each case casts it back
 * to the type that constructor took.
 */
package app.measurement;

import android.app.BroadcastOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import java.util.Objects;

public final class DelayedTask extends ScheduledTask {

    public final Object target;

    public final int kind;

    /**
     * Creates a task for screen-engagement tracking.
     */
    public DelayedTask(ScreenEngagementTracker tracker, ServiceProvider provider) {
        super(provider);
        this.kind = 0;
        this.target = Objects.requireNonNull(tracker);
    }

    /**
     * Creates a task that starts an upload.
     */
    public DelayedTask(UploadController controller, ServiceProvider provider) {
        super(provider);
        this.kind = 1;
        this.target = Objects.requireNonNull(controller);
    }

    /**
     * Creates a task for trigger-URI notification.
     */
    public DelayedTask(TriggerNotifier notifier, ServiceProvider provider) {
        super(provider);
        this.kind = 2;
        this.target = Objects.requireNonNull(notifier);
    }

    @Override
    public final void execute() {
        switch (kind) {
            case 0:
                final var tracker = (ScreenEngagementTracker) this.target;
                final var component0 = tracker.owner;
                component0.checkThread();
                final var runtime0 = (MeasurementRuntime) component0.runtime;
                runtime0.clock.getClass();
                // Records engagement at the current elapsed time without forcing; when at least
                // 1000 ms have passed, trackEngagement logs an _e event and reschedules this same
                // task after ENGAGEMENT_DELAY, and when less has passed nothing is rescheduled.
                tracker.trackEngagement(SystemClock.elapsedRealtime(), false, false);
                MeasurementRuntime.requireCreated(runtime0.sessionMetrics);
                runtime0.clock.getClass();
                // The last-active time is stored after tracking, whether or not the event was
                // recorded.
                runtime0.sessionMetrics.setLastActive(SystemClock.elapsedRealtime());
                return;
            case 1:
                final var controller = (UploadController) this.target;
                controller.ensureInitialized();
                final var runtime1 = (MeasurementRuntime) controller.runtime;
                MeasurementRuntime.require(runtime1.logger);
                runtime1.logger.messages.log("Starting upload from DelayedRunnable");
                controller.uploader.upload();
                return;
            default:
                final var notifier = (TriggerNotifier) this.target;
                notifier.getTaskQueue().checkThread();
                // pollFirst removes the next package name; on an empty queue it gives null, no
                // broadcast is sent, and dispatchNext still runs.
                final var packageName = (String) notifier.pendingUris.pollFirst();
                if (packageName != null) {
                    notifier.getClock().getClass();
                    notifier.lastSentTime = SystemClock.elapsedRealtime();
                    notifier.getLogger().messages.logValue("Sending trigger URI notification to app", packageName);
                    final Intent intent = new Intent();
                    intent.setAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                    intent.setPackage(packageName);
                    final Context context = notifier.contextHolder.context;
                    // Before API 34 the intent goes out with plain sendBroadcast; from API 34 on
                    // it is sent with options built from BroadcastOptions.makeBasic().
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        context.sendBroadcast(intent);
                    } else {
                        BroadcastCompat.send(
                                context,
                                intent,
                                BroadcastCompat
                                        .basicOptions(BroadcastOptions.makeBasic())
                                        .toBundle()
                        );
                    }
                }
                notifier.dispatchNext();
                return;
        }
    }
}
