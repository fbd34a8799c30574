package app.card.core.common.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens or closes a section by animating its height: expanding shows the view and grows it from
 * 0 to the measured height; collapsing shrinks it to 0 and then hides it (GONE). At the end the
 * height is wrap_content again.
 */
public class SectionAnimation extends Animation {

    public final boolean expanding;
    public final View view;
    public final int targetHeight;

    public SectionAnimation(Context context, boolean expanding, View view, int targetHeight) {
        this.expanding = expanding;
        this.view = view;
        this.targetHeight = targetHeight;
        // Expanding starts at height 0 and visible, so no full-height frame shows before the first
        // step.
        if (expanding) {
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // This is the fraction of targetHeight shown; e.g. with 200 px at 0.25 it is 50 px while
        // expanding and 150 px while collapsing.
        float shown = expanding ? interpolatedTime : 1 - interpolatedTime;
        if (interpolatedTime >= 1) {
            // At the end wrap_content replaces the fixed height, so later changes in the content
            // resize the section.
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setVisibility(expanding ? View.VISIBLE : View.GONE);
        } else {
            view.getLayoutParams().height = (int) (targetHeight * shown);
        }
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
