package rpc.sdk.internal.app.screen.init;

/**
 * A screen's presenter: start() decides what the screen shows first.
 */
public abstract class BasePresenter {
    /**
     * Decides from stored state only. InitPresenter starts no network work here.
     */
    public abstract void start();
}
