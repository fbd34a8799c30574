/*
 * Checks a parsed JSON response for errors the server reports and throws them as exceptions, and
 * supplies a Gson adapter that reads numeric flags as booleans. checkJsonError tests two shapes in
 * order. A top-level error/error_description pair wins. Otherwise, if "data" is an array whose
 * first element is an object with result_code, any code other than "0" is thrown. When neither
 * shape signals failure it returns normally, so callers can go on to parse the body.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Utility class to parse json
 */
public class RequestUtils {

    public static void checkJsonError(JsonObject jsonElt) throws VolleyError {
        // Both keys must be present; a body with only "error" falls through to the "data" check.
        if (jsonElt.has("error") && jsonElt.has("error_description")) {
            String errorCode = jsonElt.get("error").getAsString();
            String errorDescription = jsonElt.get("error_description").getAsString();
            throw new RPCSDKException(errorCode, errorDescription);
        } else if (jsonElt.has("data")) {
            JsonElement data = jsonElt.get("data");
            if (data == null) {
                throw null;
            }
            if (data instanceof JsonArray) {
                JsonArray dataArray = jsonElt.getAsJsonArray("data");
                // An empty array passes, and only element 0 is examined, so
                // [{"result_code":"0"},{"result_code":"9"}] raises nothing.
                if (dataArray.size() != 0) {
                    JsonElement first = dataArray.get(0);
                    if (first == null) {
                        throw null;
                    }
                    if ((first instanceof JsonObject) && first.getAsJsonObject().has("result_code")) {
                        String resultCode = first.getAsJsonObject().get("result_code").getAsString();
                        // This is a string comparison, so a result_code of "00" counts as a
                        // failure even though it reads as zero.
                        if (!"0".equals(resultCode)) {
                            throw new RPCSDKException(resultCode,
                                    "PointAPI invalid result code: " + resultCode);
                        }
                    }
                }
            }
        }
    }

    public static class BooleanDeserializer implements JsonDeserializer<Boolean> {
        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // A value of 1 gives true and any other integer (0, 2, -1) gives false; an element
            // that getAsInt cannot read as an int makes it throw.
            int flag = json.getAsInt();
            return flag == 1;
        }
    }
}
