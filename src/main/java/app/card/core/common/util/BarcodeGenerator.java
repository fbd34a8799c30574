package app.card.core.common.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Collections;

/** Draws the card's barcode: Codabar (NW-7), the contents with their start and stop letters. */
public class BarcodeGenerator {

    /** The barcode in black on white at this size with this quiet zone, or null if it can't be drawn. */
    public static Bitmap generate(String contents, int width, int height, int margin) {
        try {
            // Contents need their Codabar start and stop letters. The matrix may come out wider
            // than width when the code needs more modules.
            BitMatrix matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODABAR, width, height,
                    Collections.singletonMap(EncodeHintType.MARGIN, margin));
            // One pixel per matrix cell, row by row: index = y * width + x. For example, x 3, y 2
            // in a 100-wide matrix is 203.
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
    }
}
