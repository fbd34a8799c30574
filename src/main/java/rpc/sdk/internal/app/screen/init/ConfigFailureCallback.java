package rpc.sdk.internal.app.screen.init;

/**
 * Run on the SDK's worker when the config could not be loaded: the connection error is shown.
 */
public final class ConfigFailureCallback implements Runnable {
    public final InitPresenter presenter;

    public ConfigFailureCallback(InitPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // This runs on the worker thread, so the view is reached only through the main-thread
        // executor.
        presenter.mainThread.execute(new Runnable() {
            @Override
            public void run() {
                presenter.view.showConnectionError();
            }
        });
    }
}
