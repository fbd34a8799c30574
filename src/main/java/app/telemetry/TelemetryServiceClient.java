/*
 * Binder connection to the telemetry service. It supplies the service descriptor, the start
 * action, the minimum service version and the required features. It turns the bound IBinder into
 * the proxy that the tag-0 path of CallbackDispatcher uses, and adds the configured api name to
 * the connection bundle.
 */
package app.telemetry;

import apicall.ConnectionListener;

import clientconfig.ConnectionSettings;

import common.Feature;

import internal.ServiceClient;
import internal.TelemetryConfig;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import parcels.Features;

public final class TelemetryServiceClient extends ServiceClient {

    public final TelemetryConfig clientSettings;

    public TelemetryServiceClient(Context context, Looper looper, ConnectionSettings settings, TelemetryConfig telemetryConfig, ConnectionListener connectedListener, ConnectionListener failedListener) {
        super(context, looper, 270, settings, connectedListener, failedListener);
        this.clientSettings = telemetryConfig;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    public final IInterface toInterface(IBinder iBinder) {
        ClientTelemetryServiceProxy proxy;
        // A null binder gives a null proxy. A local interface that is already a proxy is reused,
        // and any other binder is wrapped in a new proxy for the same descriptor.
        if (iBinder == null) {
            proxy = null;
        } else {
            // queryLocalInterface returns an object only when the service lives in this process,
            // so a cross-process binder always gets a new proxy.
            IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            proxy = localInterface instanceof ClientTelemetryServiceProxy ? (ClientTelemetryServiceProxy) localInterface
                    : new ClientTelemetryServiceProxy(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 1);
        }
        return proxy;
    }

    @Override
    public final Feature[] getRequiredFeatures() {
        return Features.telemetryFeatures;
    }

    @Override
    public final Bundle buildBundle() {
        TelemetryConfig config = this.clientSettings;
        // Throws NullPointerException when clientSettings is null, before any bundle is built.
        config.getClass();
        Bundle bundle = new Bundle();
        String str = config.api;
        // When no api name is configured, the key is left out and the bundle stays empty.
        if (str != null) {
            bundle.putString("api", str);
        }
        return bundle;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean requiresGooglePlayServices() {
        return true;
    }
}
