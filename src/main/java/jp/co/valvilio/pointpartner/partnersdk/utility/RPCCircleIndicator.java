/*
 * A LinearLayout that shows one small View per ViewPager page as dots, and animates the change of
 * selected dot. Constructors set the default drawables and then call readAttributes, which merges
 * XML attributes with defaults for size, margin, drawables, orientation and gravity, and loads
 * four animators: select, unselect, and a zero-duration copy of each. The caller adds the dots
 * with addIndicatorView and sets pager. pageListener then restyles the dot at currentPosition as
 * unselected and the new one as selected, each with its animator. The unselect animators play the
 * select animation backwards through ReverseInterpolator unless a separate reverse animator is
 * given.
 */
package jp.co.valvilio.pointpartner.partnersdk.utility;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import jp.co.valvilio.pointpartner.partnersdk.R;

/**
 * Draws circle indicators for a {@link androidx.viewpager.widget.ViewPager}
 */

public class RPCCircleIndicator extends LinearLayout {
    /**
     * Pixel sizes; -1 means unset, and readAttributes replaces any negative value with 5dp.
     */
    public int margin = -1;
    public int width = -1;
    public int height = -1;

    /**
     * Animator used for selecting; XML may override it, and readAttributes falls back to this
     * resource if the id ends up 0.
     */
    public int animatorResId = R.animator.rpcsdk_circle_indicator_scale_with_alpha;

    /**
     * 0 means there is no separate unselect animator, so createAnimator reverses animatorResId
     * instead.
     */
    public int reverseAnimatorResId = 0;
    public int selectedDrawableResId;

    public int unselectedDrawableResId;

    /**
     * Built once in readAttributes and reused on every page change; setTarget points them at
     * whichever dot is changing.
     */
    public Animator selectAnimator;
    public Animator unselectAnimator;
    /**
     * Zero-duration copies used while the dots are first added, so the starting state appears at
     * once.
     */
    public Animator selectedInstantAnimator;
    public Animator unselectedInstantAnimator;
    public ViewPager pager;

    /**
     * Index of the dot drawn as selected; -1 means none, which makes onPageSelected skip the
     * unselect step.
     */
    public int currentPosition = -1;

    /**
     * The default drawables are set before readAttributes, which with null attrs reads no XML and
     * only replaces ids that are 0.
     */
    public RPCCircleIndicator(Context context) {
        super(context);
        selectedDrawableResId = R.drawable.rpcsdk_circle_indicator_white_radius;
        unselectedDrawableResId = selectedDrawableResId;

        readAttributes(context, null);
    }

    public RPCCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedDrawableResId = R.drawable.rpcsdk_circle_indicator_white_radius;
        unselectedDrawableResId = selectedDrawableResId;

        readAttributes(context, attrs);
    }

    public RPCCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectedDrawableResId = R.drawable.rpcsdk_circle_indicator_white_radius;
        unselectedDrawableResId = selectedDrawableResId;

        readAttributes(context, attrs);
    }

    public final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
            // Not required by this class
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Not required by this class
        }

        @Override
        public void onPageSelected(int position) {
            // With no adapter or an empty one nothing is restyled, and currentPosition is left
            // unchanged.
            if (null == pager.getAdapter() || pager.getAdapter().getCount() <= 0) {
                return;
            }

            // end() jumps a running animation to its final values before cancel, so the dot it was
            // driving is not left halfway when the animator is retargeted below.
            if (unselectAnimator.isRunning()) {
                unselectAnimator.end();
                unselectAnimator.cancel();
            }

            if (selectAnimator.isRunning()) {
                selectAnimator.end();
                selectAnimator.cancel();
            }

            // getChildAt returns null for an index past the last dot, so the null checks here and
            // below skip dots that do not exist.
            if (currentPosition >= 0) {
                View currentView = getChildAt(currentPosition);
                if (currentView != null) {
                    currentView.setBackgroundResource(unselectedDrawableResId);
                    unselectAnimator.setTarget(currentView);
                    unselectAnimator.start();
                }
            }

            View selectedView = getChildAt(position);
            if (selectedView != null) {
                selectedView.setBackgroundResource(selectedDrawableResId);
                selectAnimator.setTarget(selectedView);
                selectAnimator.start();
            }

            // Stored even when no dot exists at position, so the next call tries to unselect that
            // index.
            currentPosition = position;
        }
    };

    /**
     * Builds an unselect animator. With no reverse resource, the select animator is run through
     * ReverseInterpolator, so at fraction 0.25 it reports 0.75 and the animation plays backwards;
     * otherwise the reverse resource is loaded unchanged. Each call inflates a new Animator, so
     * the two unselect animators are independent.
     */
    public final Animator createAnimator(Context context) {
        Animator animator;

        if (reverseAnimatorResId == 0) {
            animator = AnimatorInflater.loadAnimator(context, animatorResId);
            animator.setInterpolator(new ReverseInterpolator());
        } else {
            animator = AnimatorInflater.loadAnimator(context, reverseAnimatorResId);
        }

        return animator;
    }

    /**
     * Read the attributes defined in xml, and configure the widget
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        // Absent XML values come back as -1 or the given default, so the checks below can tell
        // unset from set.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.rpcsdk_CircleIndicator);
            width = typedArray.getDimensionPixelSize(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_width, -1);
            height = typedArray.getDimensionPixelSize(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_height, -1);
            margin = typedArray.getDimensionPixelSize(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_margin, -1);

            animatorResId = typedArray.getResourceId(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_animator, R.animator.rpcsdk_circle_indicator_scale_with_alpha);
            reverseAnimatorResId = typedArray.getResourceId(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_animator_reverse, 0);
            selectedDrawableResId = typedArray.getResourceId(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_drawable, R.drawable.rpcsdk_circle_indicator_white_radius);
            unselectedDrawableResId = typedArray.getResourceId(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_drawable_unselected, selectedDrawableResId);

            // Any value other than VERTICAL, including the -1 default, gives a horizontal row.
            int orientation = typedArray.getInt(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_orientation, -1);
            setOrientation(orientation == VERTICAL ? VERTICAL : HORIZONTAL);

            int gravity = typedArray.getInt(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_gravity, -1);
            // A negative gravity means the attribute was absent, so the dots are centred.
            setGravity(gravity >= 0 ? gravity : Gravity.CENTER);

            typedArray.recycle();
        }

        // Unset sizes become 5dp; at a density of 2.0 that is (int)(10 + 0.5) = 10 pixels.
        width = width < 0 ? dpToPx(5) : width;
        height = height < 0 ? dpToPx(5) : height;
        margin = margin < 0 ? dpToPx(5) : margin;

        // A 0 id falls back to the built-in animator before any inflating, since loadAnimator
        // needs a real resource.
        animatorResId = (animatorResId == 0) ? R.animator.rpcsdk_circle_indicator_scale_with_alpha : animatorResId;
        selectAnimator = AnimatorInflater.loadAnimator(context, animatorResId);
        // Separate instances are inflated so the instant copies can have duration 0 without
        // changing the animated ones.
        selectedInstantAnimator = AnimatorInflater.loadAnimator(context, animatorResId);
        selectedInstantAnimator.setDuration(0);
        unselectAnimator = createAnimator(context);
        unselectedInstantAnimator = createAnimator(context);
        unselectedInstantAnimator.setDuration(0);

        selectedDrawableResId = (selectedDrawableResId == 0) ? R.drawable.rpcsdk_circle_indicator_white_radius : selectedDrawableResId;
        // An unset unselected drawable reuses the selected one, so both states then share a
        // drawable and differ only by animator.
        unselectedDrawableResId = (unselectedDrawableResId == 0) ? selectedDrawableResId : unselectedDrawableResId;
    }

    /**
     * Helper method to convert dp unit to pixels
     * @return the pixels value
     */
    public final int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 5dp at density 1.5 gives 7.5
        // + 0.5 = 8.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Adds one indicator view and starts its animator on it.
     */
    public final void addIndicatorView(int orientation, int resource, Animator animator) {
        // The same animator is passed for every dot in a loop, so a running one is stopped before
        // it is retargeted to the new dot.
        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }
        View indicator = new View(getContext());
        indicator.setBackgroundResource(resource);
        // addView wraps width and height in this layout's LayoutParams, which is why the cast
        // below holds.
        addView(indicator, width, height);

        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        // Margins go on both sides along the axis the dots run; the orientation argument decides
        // this, not the layout's own orientation.
        if (orientation == HORIZONTAL) {
            lp.leftMargin = margin;
            lp.rightMargin = margin;
        } else {
            lp.topMargin = margin;
            lp.bottomMargin = margin;
        }

        indicator.setLayoutParams(lp);

        animator.setTarget(indicator);
        animator.start();
    }

    public final class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float value) {
            // Maps 0 to 1 and 1 to 0, so the animation runs backwards; an input of 0.3 returns
            // 0.7.
            return Math.abs(1.0f - value);
        }
    }
}
