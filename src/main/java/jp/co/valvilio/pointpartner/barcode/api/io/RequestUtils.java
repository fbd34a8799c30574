package jp.co.valvilio.pointpartner.barcode.api.io;

import e.a.b.u;
import e.b.c.n;
import e.b.c.o;
import e.b.c.p;
import e.b.c.q;
import e.b.c.t;

import java.lang.reflect.Type;

/**
 * Utility class to parse json
 */
public class RequestUtils {

    /**
     * Throws when the body carries both "error" and "error_description", or when the first element
     * of a "data" array has a "result_code" other than "0". Any other shape passes without a
     * check.
     */
    public static void checkJsonError(t jsonElt) throws u {
        if (jsonElt.d("error") && jsonElt.d("error_description")) {
            String errorCode = jsonElt.a("error").f();
            String errorDescription = jsonElt.a("error_description").f();
            throw new RPCSDKException(errorCode, errorDescription);
        } else if (jsonElt.d("data")) {
            q elt = jsonElt.a("data");
            if (elt == null) {
                throw null;
            }
            if (elt instanceof n) {
                n dataArray = jsonElt.b("data");
                if (dataArray.b.size() != 0) {
                    q elt1 = dataArray.b.get(0);
                    if (elt1 == null) {
                        throw null;
                    }
                    // Only the first array element is inspected. A missing "result_code" is not
                    // treated as an error.
                    if ((elt1 instanceof t) && elt1.c().d("result_code")) {
                        String resultCode = elt1.c().a("result_code").f();
                        if (!"0".equals(resultCode)) {
                            throw new RPCSDKException(resultCode,
                                    "PointAPI invalid result code: " + resultCode);
                        }
                    }
                }
            }
        }
    }

    public static class BooleanDeserializer implements p<Boolean> {
        @Override
        public Boolean deserialize(q json, Type typeOfT, o context)
                throws e.b.c.u {
            // Maps a numeric JSON flag to a Boolean: 1 gives true, and every other number gives
            // false.
            int flag = json.b();
            return flag == 1;
        }
    }
}
