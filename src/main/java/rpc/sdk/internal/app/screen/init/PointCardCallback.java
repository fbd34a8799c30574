package rpc.sdk.internal.app.screen.init;

import rpc.sdk.internal.data.service.SdkTasks;

/**
 * Result of the point card code registration: with an account the terms acceptance is checked
 * next; without one the connection error is shown, and dismissing it leads back to the login.
 */
public final class PointCardCallback implements SdkTasks.TaskExecutor.Callback {
    public final InitView view;

    public PointCardCallback(InitView view) {
        this.view = view;
    }

    @Override
    public void onComplete(Object accountId) {
        view.checkAcceptance();
    }

    @Override
    public void onComplete() {
        view.showConnectionError();
    }
}
