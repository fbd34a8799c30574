package app.workers;

/** Notified once a delay has elapsed, with the code it was started with. */
public interface DelayedWorker {
    /**
     * The code lets a worker tell apart delays started for different purposes.
     */
    void onDelayElapsed(int code);
}
