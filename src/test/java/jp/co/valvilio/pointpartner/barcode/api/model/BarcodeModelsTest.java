/*
 * Checks the barcode API models without the network. JSON is parsed with Gson, the model is
 * written into an Android Parcel and read back, and the result is compared through toString or
 * getters. The compatibility model also reduces its portrait and landscape results to one status
 * and message.
 */
package jp.co.valvilio.pointpartner.barcode.api.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;
import auto.parcelgson.gson.AutoParcelGsonTypeAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeModelsTest {
    /**
     * This Gson, with the AutoParcelGson factory registered, parses OTBNumberInfo; the
     * compatibility test uses plain Gson instances.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new AutoParcelGsonTypeAdapterFactory()).create();

    @SuppressWarnings("unchecked")
    static <T> T parcelled(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(value, 0);
        // Rewinding to position 0 is required, or the read would start after the written data.
        parcel.setDataPosition(0);
        // The value's own class loader is passed so the Parcel can find the concrete class it has
        // to rebuild.
        T back = (T) parcel.readParcelable(value.getClass().getClassLoader());
        parcel.recycle();
        return back;
    }

    /** BarcodeClientTest parses these; a Parcel must read the fields back in the order they were written. */
    @Test
    public void otbNumberInfoSurvivesAParcel() {
        OTBNumberInfo info = gson.fromJson("{\"result_status\":{\"value\":\"0\"},\"result_detail\":{\"value\":\"OK\"},"
                + "\"barcode_no\":\"9700000000000018\",\"issue_at\":\"2026-01-01T10:00:00Z\","
                + "\"should_renew_after\":\"2026-01-01T10:05:00Z\",\"is_point_usable\":1}", OTBNumberInfo.class);
        assertEquals("OTBNumberInfo{resultStatus=0, resultDetail=OK, barcodeNumber=9700000000000018, "
                + "issueAt=2026-01-01T10:00:00Z, renewAfter=2026-01-01T10:05:00Z, pointsUsable=1}", parcelled(info).toString());
    }

    @Test
    public void compatibilityTakesTheLowerOrientation() {
        String json = "{\"result_status\":\"0\",\"result_detail\":\"OK\","
                + "\"portrait\":[{\"compatible\":\"2\",\"message\":\"null\"}],"
                + "\"landscape\":[{\"compatible\":\"1\",\"message\":\"reduced\"}]}";
        CompatibilityResponse response = new Gson().fromJson(json, CompatibilityResponse.class);
        // Portrait gives "2" and landscape gives "1". The lower value, 1, wins, and its message
        // "reduced" comes with it.
        assertEquals(1, response.getCompatibilityStatus());
        assertEquals("reduced", response.getCompatibilityMessage());

        // A Gson round trip followed by a Parcel round trip must keep the result status, the
        // chosen value 1 and its message.
        CompatibilityResponse back = parcelled(new Gson().fromJson(new Gson().toJson(response), CompatibilityResponse.class));
        assertEquals("0", back.getResultStatus());
        assertEquals(1, back.getCompatibilityStatus());
        assertEquals("reduced", back.getCompatibilityMessage());

        // A missing orientation or an unknown code gives -1.
        assertEquals(-1, new Gson().fromJson("{\"portrait\":[]}", CompatibilityResponse.class).getCompatibilityStatus());
        assertEquals(-1, CompatibilityResponse.decideWinner(7, 9));
    }
}
