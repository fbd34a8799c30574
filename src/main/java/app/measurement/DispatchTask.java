/*
 * Runs one deferred action, chosen by which constructor built it. Kind 0 passes a network
 * request's error and response bytes to that request's callback. Kind 1 stops a service for one
 * start id, and only if that stop succeeds does it log and complete the wakeful intent. All fields
 * are final and set once in the constructor, and run() casts them back to the types that
 * constructor took.
 */
package app.measurement;

import android.app.Service;
import android.content.Intent;

import core.ServiceHolder;

import java.io.IOException;
import java.util.Map;

public final class DispatchTask implements Runnable {
    // 0: deliver a network result, 1: finish a wakeful service start
    public final int kind;
    public final Object owner;
    public final int startId;
    public final Object payload;
    public final Cloneable data;


	/**
	 * Builds kind 1: payload is the logger for the first debug line and data is the intent
	 * completed after the stop.
	 */
	public DispatchTask(ServiceHolder owner, int startId, AppLogger payload, Intent data) {
		this.kind = 1;
        this.owner = owner;
        this.startId = startId;
        this.payload = payload;
        this.data = data;
    }
    
	/**
	 * Builds kind 0; the map argument is not stored, and startId is passed through as the first
	 * argument of onResult.
	 */
	public DispatchTask(NetworkRequest owner, int startId, IOException payload, byte[] data, Map map) {
		this.kind = 0;
        this.owner = owner;
        this.startId = startId;
        this.payload = payload;
        this.data = data;
    }

	@Override
    public final void run() {
        switch (kind) {
            case 0:
                NetworkRequest request = (NetworkRequest) owner;
                NetworkCallback callback = (NetworkCallback) request.callback;
                IOException error = (IOException) payload;
                byte[] response = (byte[]) data;
                callback.onResult(startId, error, response);
                return;

            // Any kind other than 0 takes this path.
            default:
				Service service = (Service) ((ServiceHolder)owner).service;
                WakefulCallbacks wakeful = (WakefulCallbacks) service;
                int id = startId;
                // Logging and intent completion run only when stopSelfResult returns true for this
                // id.
                if (wakeful.stopSelfResult(id)) {
                    AppLogger payloadLogger = (AppLogger) payload;
                    payloadLogger.debug.logValue("Local AppMeasurementService processed last upload request. StartId", id);
                    // The runtime's logger is checked for initialization before it is used.
                    AppLogger logger = MeasurementRuntime.getInstance(service,null, null).logger;
                    MeasurementRuntime.checkInitialized(logger);
                    logger.debug.log("Completed wakeful intent.");
                    wakeful.completeWakefulIntent((Intent) data);
                }
        }
    }
}
