package jp.co.valvilio.pointpartner.partnersdk.api.model;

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
public class PartnerModelsTest {
    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new AutoParcelGsonTypeAdapterFactory()).create();

    private <T extends Parcelable> void assertRoundTrips(T value, Class<T> type) {
        assertEquals(value, gson.fromJson(gson.toJson(value), type));
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(value, 0);
        parcel.setDataPosition(0);
        assertEquals(value, parcel.readParcelable(type.getClassLoader()));
        parcel.recycle();
    }

    @Test
    public void pointsTotalLeavesOutFutureAndTemporaryPoints() {
        GetPointResult points = gson.fromJson("{\"fixedPoint\":100,\"limitedPoint\":20,\"cash\":5,\"futurePoint\":7,"
                + "\"temporaryPoint\":3,\"rank\":3}", GetPointResult.class);
        assertEquals(125, points.getTotalPoints());
        assertEquals(GetPointResult.RANK_GOLD, points.getRank());
        assertRoundTrips(points, GetPointResult.class);
    }
}
