/*
 * Static wrappers around platform calls: two set a window's display cutout mode, one builds a
 * recent-tasks TaskDescription from a label and color, and two create and build PrecomputedText
 * parameters from a TextPaint.
 */
package app.core2;

import android.app.ActivityManager;
import android.text.PrecomputedText;
import android.text.TextPaint;
import android.view.WindowManager;

public abstract class PlatformCompat {
    public static void setCutoutModeAlways(WindowManager.LayoutParams attributes) {
        attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }

    @SuppressWarnings("deprecation")
    public static ActivityManager.TaskDescription newTaskDescription(int color, String label) {
        // Passes 0 as the icon resource id, so only the label and color are supplied.
        return new ActivityManager.TaskDescription(label, 0, color);
    }

    public static PrecomputedText.Params.Builder newPrecomputedParamsBuilder(TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }

    public static void buildParams(PrecomputedText.Params.Builder builder) {
        builder.build(); // The built params are discarded.
    }

    public static void setCutoutModeShortEdges(WindowManager.LayoutParams attributes) {
        attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
