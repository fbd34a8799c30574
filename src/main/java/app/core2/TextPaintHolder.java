/*
 * Holds a TextPaint set to text size 10, plus a static per-thread slot.
 */
package app.core2;

import android.text.TextPaint;

public final class TextPaintHolder {
    public static final ThreadLocal threadPaint = new ThreadLocal<>();
    public final TextPaint paint = new TextPaint();

    public TextPaintHolder() {
        paint.setTextSize(10);
    }
}
