package app.card.core.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void readsTheKeysThePagesWrite() {
        CardStore store = CardStore.get(app);
        assertSame(store, CardStore.getInstance(app));
        assertSame(store.prefs, store.preferences);
        assertFalse(store.isAgreed());
        assertFalse(store.isRegistered());
        assertFalse(store.hasCard());

        store.prefs.edit().putBoolean("hasAgreement", true).putString("clientId", "M0001")
                .putString("cardId", "1234567890123456").putString("pinNumber", "1234").commit();
        assertTrue(store.isAgreed());
        assertTrue(store.isRetryAllowed());
        assertTrue(store.isRegistered());
        assertTrue(store.isLoggedIn());
        assertEquals("M0001", store.getMemberId());
        assertEquals("M0001", store.getClientId());
        assertTrue(store.hasCardId());
        assertEquals("1234567890123456", store.getCardNumber());
        assertEquals("1234", store.getCardPin());
    }

    @Test
    public void keepsBothNamesOfEachBarcodeAndCachesTheLargeOne() {
        CardStore store = CardStore.get(app);
        Bitmap small = Bitmap.createBitmap(60, 10, Bitmap.Config.ARGB_8888);
        Bitmap large = Bitmap.createBitmap(90, 30, Bitmap.Config.ARGB_8888);
        store.setBarcodeImage(small);
        assertSame(small, store.barcodeBitmap);
        assertTrue(store.saveOriginalBarcode(large));
        assertSame(large, store.barcode);
        assertSame(large, store.largeBarcodeBitmap);
        assertTrue(app.getFileStreamPath(CardStore.BARCODE_FILE).exists());
    }
}
