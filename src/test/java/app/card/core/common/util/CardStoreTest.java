package app.card.core.common.util;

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

    /** No page test looks at the file: the large barcode is cached in barcode.png for the next start. */
    @Test
    public void savesTheLargeBarcodeToItsFile() {
        // A 90x30 bitmap is enough. Only the reported success and the file's existence are
        // checked.
        assertTrue(CardStore.get(app).saveOriginalBarcode(Bitmap.createBitmap(90, 30, Bitmap.Config.ARGB_8888)));
        assertTrue(app.getFileStreamPath(CardStore.BARCODE_FILE).exists());
    }
}
