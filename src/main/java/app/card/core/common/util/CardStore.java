package app.card.core.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The member's card data kept on the device: the preferences file "card" (agreement, client id,
 * card number and PIN, and the flags the pages store) and the card's barcodes. The small barcode
 * is barcodeBitmap (also barcodeImage); the large, original one is largeBarcodeBitmap (also
 * barcode), cached in the file barcode.png.
 */
public class CardStore {

    public static final String PREFS_NAME = "card";
    public static final String BARCODE_FILE = "barcode.png";

    /**
     * Replaced when get is called with a different application context.
     */
    private static CardStore instance;

    public final Context context;
    public final SharedPreferences prefs;
    public final SharedPreferences preferences;

    public Bitmap barcodeBitmap;
    public Bitmap barcodeImage;
    public Bitmap largeBarcodeBitmap;
    public Bitmap barcode;

    private CardStore(Context context) {
        this.context = context;
        // prefs and preferences are one object.
        this.prefs = this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The large barcode is read from its file once per store. Without the file it stays null.
        if (context.getFileStreamPath(BARCODE_FILE).exists()) {
            largeBarcodeBitmap = barcode = BitmapFactory.decodeFile(context.getFileStreamPath(BARCODE_FILE).getPath());
        }
    }

    /** The one store of the application. */
    public static synchronized CardStore get(Context context) {
        // Only the application context is kept, so the singleton holds no page.
        Context app = context.getApplicationContext();
        // A different application context replaces the store, which reads the barcode file again.
        if (instance == null || instance.context != app) {
            instance = new CardStore(app);
        }
        return instance;
    }

    public static CardStore getInstance(Context context) {
        return get(context);
    }

    /** True once the user has agreed to the terms (AP101 stores "hasAgreement"). */
    public boolean isAgreed() {
        // False until the key is stored.
        return prefs.getBoolean("hasAgreement", false);
    }

    /** The member id the server gave at registration (AP103 stores it as "clientId"). */
    public String getClientId() {
        return prefs.getString("clientId", "");
    }

    public String getMemberId() {
        return getClientId();
    }

    public boolean isRegistered() {
        // Registered means a non-empty clientId, so "" counts as not registered.
        return !TextUtils.isEmpty(getMemberId());
    }

    public boolean isLoggedIn() {
        return isRegistered();
    }

    public String getCardId() {
        return prefs.getString("cardId", "");
    }

    public String getCardNumber() {
        return getCardId();
    }

    public boolean hasCard() {
        // An empty stored card id counts as no card.
        return !TextUtils.isEmpty(getCardId());
    }

    public boolean hasCardId() {
        return hasCard();
    }

    public String getPin() {
        return prefs.getString("pinNumber", "");
    }

    public String getCardPin() {
        return getPin();
    }

    /**
     * A failed page load may be retried once the user has agreed to the terms; the policy page
     * shown during the agreement only reports the error.
     */
    public boolean isRetryAllowed() {
        return isAgreed();
    }

    public void setBarcodeBitmap(Bitmap bitmap) {
        // Both small-barcode fields are set together, so either name reads the same bitmap.
        barcodeBitmap = barcodeImage = bitmap;
    }

    public void setBarcodeImage(Bitmap bitmap) {
        setBarcodeBitmap(bitmap);
    }

    public void setLargeBarcodeBitmap(Bitmap bitmap) {
        saveOriginalBarcode(bitmap);
    }

    /** Keeps the large barcode and writes it to barcode.png; true when the file was written. */
    public boolean saveOriginalBarcode(Bitmap bitmap) {
        // The memory copy is updated before the write, so it holds even when the file write fails.
        largeBarcodeBitmap = barcode = bitmap;
        try (FileOutputStream out = context.openFileOutput(BARCODE_FILE, Context.MODE_PRIVATE)) {
            // PNG is lossless, so the quality of 100 has no effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // An I/O error leaves the memory copy set and returns false.
            return false;
        }
    }
}
