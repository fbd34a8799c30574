/*
 * POST request for a one-time barcode number. The constructor fills body parameters from the
 * client plus the current client clock. parseResponse screens a JSON reply for an embedded error
 * and then maps it to OTBNumberInfo. deliverError reports every failure except a missing
 * connection as an analytics event.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import android.net.Uri;

import auto.parcelgson.gson.AutoParcelGsonTypeAdapterFactory;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.android.volley.NoConnectionError;
import com.google.gson.JsonSyntaxException;

import lib.shared.sdk.analytics.event.AnalyticsManager;
import lib.shared.sdk.analytics.event.EventFactory;
import lib.shared.sdk.util.time.clock.ClientClock;

import java.util.HashMap;

import jp.co.valvilio.pointpartner.barcode.api.model.OTBNumberInfo;

public class BarcodeRequest extends BarcodeBaseRequest<OTBNumberInfo> {
    /**
     * Body parameter names sent to the barcode endpoint.
     */
    public static final String APP_ID = "app-id";
    public static final String APP_VERSION = "app-ver";
    public static final String APP_KEY = "app-key";
    public static final String CLIENT_CLOCK = "client-clock";
    public static final String CLIENT_TYPE = "client-type";
    public static final String CLIENT_APP_INSTALLATION_ID = "client-app-installation-id";

    /**
     * Constructor with params
     *
     * @param listener Executed upon receiving a response
     */
    public BarcodeRequest(BarcodeClient client,
                          Response.Listener<OTBNumberInfo> listener,
                          Response.ErrorListener errorListener) {
        super(client, listener, errorListener);

        setMethod(Method.POST);
        setUrlPath(BarcodeClient.PATH_GET_BARCODE);

        setBodyParam(APP_ID, client.getAppId());
        setBodyParam(APP_VERSION, client.getAppVersion());
        setBodyParam(APP_KEY, client.getAppKey());
        // The timestamp is taken when the request object is built. A request built long before it
        // is sent carries that older clock value.
        setBodyParam(CLIENT_CLOCK, ClientClock.now());
        setBodyParam(CLIENT_TYPE, client.getClientType());
        setBodyParam(CLIENT_APP_INSTALLATION_ID, client.getAppInstallationId());
    }

    @Override
    public OTBNumberInfo parseResponse(String response)
            throws JsonSyntaxException, VolleyError {

        // attempt parsing JSON
        JsonParser jsonParser = new JsonParser();
        // getAsJsonObject throws when the reply is valid JSON but not an object, such as an array.
        JsonObject json = jsonParser.parse(response).getAsJsonObject();

        // We could have a pseudo successful response that returns JSON with an error message
        RequestUtils.checkJsonError(json);

        // A new Gson is built for each parse, with the AutoParcelGson factory registered so Gson
        // creates OTBNumberInfo through it.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(new AutoParcelGsonTypeAdapterFactory());

        return gsonBuilder.create().fromJson(json, OTBNumberInfo.class);
    }

    @Override
    public void deliverError(VolleyError error) {
        // The listener receives the error first; the analytics event is tracked afterwards.
        super.deliverError(error);

        // NoConnectionError is skipped; all others are reported as network error events.
        if(!(error instanceof NoConnectionError)) {
            // report error event when in network error
            int statusCode = 0;
            // The status code stays 0 when the error carries no HTTP response.
            if (error.networkResponse != null) {
                statusCode = error.networkResponse.statusCode;
            }

            HashMap<String, Object> params = new HashMap<>();
            // Only the path part of the request URL is reported, without host or query.
            params.put("cp.url_path", Uri.parse(getUrl()).getPath());
            params.put("cp.error_code", statusCode);
            AnalyticsManager.Event event = EventFactory.createEvent("_rpc_error_network", params);
            AnalyticsManager.tracker.track(event);
        }
    }
}
