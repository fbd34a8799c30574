/*
 * Checks that the points model and several token models survive serialization. assertRoundTrips
 * compares a value with its Gson JSON round trip and then with its Parcel round trip.
 * assertReadBackFromAParcel writes the value with writeParcelable, rewinds, and reads it back with
 * the value class's own loader. Both comparisons rely on the models' equals, so a field dropped by
 * either path fails the assertion. The token models are only checked through a Parcel.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;
import auto.parcelgson.gson.AutoParcelGsonTypeAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.Set;
import jp.co.valvilio.api.rae.engine.model.AutoParcelGson_TokenParam;
import jp.co.valvilio.api.rae.engine.model.AutoParcelGson_TokenResult;
import jp.co.valvilio.api.rae.engine.model.AutoParcelGson_TokenValidateParam;
import jp.co.valvilio.api.rae.idinformation.model.AutoParcelGson_GetEncryptedEasyIdResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sdk.auth.core.api.base.model.grant.GrantType;

@RunWith(RobolectricTestRunner.class)
public class PartnerModelsTest {
    /**
     * The AutoParcelGson factory is registered so that Gson can build the generated model types
     * these tests read and write.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new AutoParcelGsonTypeAdapterFactory()).create();

    private <T extends Parcelable> void assertRoundTrips(T value, Class<T> type) {
        assertEquals(value, gson.fromJson(gson.toJson(value), type));
        assertReadBackFromAParcel(value);
    }

    private static void assertReadBackFromAParcel(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(value, 0);
        // Rewinds to the start, so the read begins at the written value rather than after it.
        parcel.setDataPosition(0);
        assertEquals(value, parcel.readParcelable(value.getClass().getClassLoader()));
        // Returns the parcel to the pool once the comparison has passed.
        parcel.recycle();
    }

    @Test
    public void pointsTotalLeavesOutFutureAndTemporaryPoints() {
        GetPointResult points = gson.fromJson("{\"fixedPoint\":100,\"limitedPoint\":20,\"cash\":5,\"futurePoint\":7,"
                + "\"temporaryPoint\":3,\"rank\":3}", GetPointResult.class);
        // 125 = fixedPoint 100 + limitedPoint 20 + cash 5; futurePoint 7 and temporaryPoint 3 are
        // left out of the total.
        assertEquals(125, points.getTotalPoints());
        // The JSON rank 3 maps to RANK_GOLD.
        assertEquals(GetPointResult.RANK_GOLD, points.getRank());
        assertRoundTrips(points, GetPointResult.class);
    }

    @Test
    public void tokenModelsAreReadBackFromAParcel() {
        Set<String> scopes = Set.of("point_read");
        // Filled in write order with "access-1", the scopes set and "easy-1", then rewound, so the
        // constructors below that take a Parcel read from its start.
        Parcel values = Parcel.obtain();
        values.writeValue("access-1");
        values.writeValue(scopes);
        values.writeValue("easy-1");
        values.setDataPosition(0);
        Parcelable[] models = {
                new AutoParcelGson_TokenParam(scopes, GrantType.PASSWORD, "user", "pass", null, null, null, "service", null),
                new AutoParcelGson_TokenResult("access-1", "refresh-1", "Bearer", 3600, scopes, true),
                new AutoParcelGson_TokenValidateParam(values, (byte) 0),
                new AutoParcelGson_GetEncryptedEasyIdResult(values, (byte) 0)};
        for (Parcelable model : models) {
            assertReadBackFromAParcel(model);
        }
    }
}
