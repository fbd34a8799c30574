/*
 * Measures a gap between two laid-out views for a layout host. Both methods return 0 when the host
 * has no children, the state has no items, or either view is null.
 */
package app.plugin;

import android.view.View;

import app.layout.LayoutHost;
import app.layout.LayoutParamsBase;
import app.layout.ViewState;
import app.measurement.ManagedComponent;

public abstract class LayoutGapUtil {

    public static int calculateStartGap(
            ViewState viewState,
            ManagedComponent spacingUtil,
            View reverseLayoutView,
            View currentLayoutView,
            LayoutHost view,
            boolean layoutOrientationVertical
    ) {
        if (view.childCount() == 0 || viewState.itemCount() == 0 || reverseLayoutView == null || currentLayoutView == null) {
            return 0;
        }
        if (!layoutOrientationVertical) {
            ((LayoutParamsBase) reverseLayoutView.getLayoutParams()).getClass();
            throw null;
        }
        // In vertical orientation the gap is the current view's end minus the reverse view's
        // start, capped at the total space. For example, end 300, start 120 and total 150 give
        // min(150, 180) = 150. A negative difference is returned unchanged.
        int currentLocation = spacingUtil.endOf(currentLayoutView);
        int reverseLayoutViewEnd = spacingUtil.startOf(reverseLayoutView);
        int currentGap = currentLocation - reverseLayoutViewEnd;
        return Math.min(spacingUtil.totalSpace(), currentGap);
    }

    public static int calculateEndGap(
            ViewState viewState,
            ManagedComponent spacingUtil,
            View reverseLayoutView,
            View currentLayoutView,
            LayoutHost view,
            boolean layoutOrientationVertical
    ) {
        if (view.childCount() == 0 || viewState.itemCount() == 0 || reverseLayoutView == null || currentLayoutView == null) {
            return 0;
        }
        if (layoutOrientationVertical) {
            spacingUtil.endOf(currentLayoutView);
            spacingUtil.startOf(reverseLayoutView);
            ((LayoutParamsBase) reverseLayoutView.getLayoutParams()).getClass();
            throw null;
        }
        // Outside vertical orientation, the result is the item count itself; for example, 12 items
        // return 12.
        return viewState.itemCount();
    }
}
