/*
 * POST request to the mail magazine permission endpoint. Every instance sends the same fixed XML
 * subscription list as one body parameter. The JSON reply is checked for an embedded API error and
 * then mapped to MailMagazineResponse, the same way the barcode request does it.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import auto.parcelgson.gson.AutoParcelGsonTypeAdapterFactory;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.google.gson.JsonSyntaxException;

import jp.co.valvilio.pointpartner.barcode.api.model.MailMagazineResponse;

public class MailMagazineRequest extends BarcodeBaseRequest<MailMagazineResponse> {

    public static final String MAIL_MAGAZINE_INFO_LIST = "mail_magazine_info_list";
    /**
     * The XML goes as a single string parameter value; nothing here builds or varies it per call.
     */
    public static final String MAIL_MAGAZINE_INFO_LIST_VALUE = "<root><subscribe><magazine_id>266</magazine_id><subscription_id>10197</subscription_id></subscribe></root>";

    /**
     * Constructor with params
     *
     * @param listener Executed upon receiving a response
     */
    public MailMagazineRequest(BarcodeClient client,
                               Response.Listener<MailMagazineResponse> listener,
                               Response.ErrorListener errorListener) {
        super(client, listener, errorListener);

        setMethod(Method.POST);
        setUrlPath(BarcodeClient.PATH_GET_MAIL_MAGAZINE);

        setBodyParam(MAIL_MAGAZINE_INFO_LIST, MAIL_MAGAZINE_INFO_LIST_VALUE);
    }

    @Override
    public MailMagazineResponse parseResponse(String response)
            throws JsonSyntaxException, VolleyError {

        JsonParser jsonParser = new JsonParser();
        // A reply that is not a JSON object throws before the error check.
        JsonObject json = jsonParser.parse(response).getAsJsonObject();

        // May throw RPCSDKException for an error payload; otherwise Gson maps the same parsed
        // object.
        RequestUtils.checkJsonError(json);

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(new AutoParcelGsonTypeAdapterFactory());

        return gsonBuilder.create().fromJson(json, MailMagazineResponse.class);
    }
}
