/*
 * Client for the telemetry API. sendTelemetry wraps a record in a tag-0 CallbackDispatcher and
 * submits it through doCall, and the dispatcher's sendTransaction then writes the record to the
 * service. API is the static descriptor created once when the class loads.
 */
package app.telemetry;

import apicall.TaskApiCallBuilder;

import builders.ClientBuilder;

import common.Feature;

import gms.ApiClient;
import gms.ApiOptions;
import gms.ApiSettings;

import internal.TelemetryRecord;

import keys.ClientKey;

import android.content.Context;

import parcels.Features;

import app.storage.secure.MultiTypeHandler;

import tasks.PendingTask;

public final class TelemetryClient extends ApiClient {

    public static final MultiTypeHandler API;

    static {
        ClientKey clientKey = new ClientKey(26);
        ClientBuilder clientBuilder = new ClientBuilder(2);
        API = new MultiTypeHandler("ClientTelemetry.API", clientBuilder, clientKey);
    }

    public final PendingTask sendTelemetry(TelemetryRecord record) {
        TaskApiCallBuilder b = TaskApiCallBuilder.builder();
        // The call declares the telemetry feature as required and turns off automatic resolution
        // of missing features.
        b.features = new Feature[]{Features.telemetryFeature};
        b.autoResolveMissingFeatures = false;
        b.call = new CallbackDispatcher(0, record);
        return doCall(2, b.build());
    }

    public TelemetryClient(Context context, MultiTypeHandler multiTypeHandler, ApiOptions options, ApiSettings settings) {
        super(context, multiTypeHandler, options, settings);
    }
}
