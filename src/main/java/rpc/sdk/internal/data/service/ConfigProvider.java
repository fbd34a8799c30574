package rpc.sdk.internal.data.service;

import jp.co.valvilio.pointpartner.partnersdk.RPCManager;
import rpc.sdk.internal.app.screen.init.ConfigFailureCallback;
import rpc.sdk.internal.app.screen.init.ConfigSuccessCallback;

/**
 * Gives the services of the initialised client and loads its config from the server.
 */
public final class ConfigProvider {

    public static final ConfigProvider INSTANCE = new ConfigProvider();

    /**
     * Each call makes a new registry and reads the server address again. RPCManager must already
     * hold its application.
     */
    public ServiceRegistry getRegistry() {
        return new ServiceRegistry(RPCManager.INSTANCE);
    }

    /**
     * Loads the config on the SDK's worker thread and runs one of the callbacks there.
     */
    public void loadConfig(final ConfigSuccessCallback success, final ConfigFailureCallback failure) {
        final ServiceRegistry registry = getRegistry();
        SdkTasks.TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Both callbacks run on the worker thread and post to the main thread themselves.
                if (registry.loadConfig()) {
                    success.run();
                } else {
                    failure.run();
                }
            }
        });
    }
}
