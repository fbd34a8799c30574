package rpc.sdk.internal.app.screen.init;

/**
 * Run on the SDK's worker when the config was loaded: the presenter proceeds on the main thread.
 */
public final class ConfigSuccessCallback implements Runnable {
    public final InitPresenter presenter;

    public ConfigSuccessCallback(InitPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // Hops from the worker to the main thread before proceed touches the view.
        presenter.mainThread.execute(new Runnable() {
            @Override
            public void run() {
                presenter.proceed();
            }
        });
    }
}
