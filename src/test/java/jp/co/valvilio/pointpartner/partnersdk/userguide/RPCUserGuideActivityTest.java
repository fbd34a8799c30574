/*
 * Checks the user guide activity. The indicator shows one dot per page (two) and follows the pager
 * whether a page changes through the next button or through setCurrentItem. The login and setup
 * buttons finish the activity with RESULT_OK and a button extra of 1 or 2. The click helper idles
 * the main looper, then clicks the visible copy of a button among the attached page fragments.
 */
package jp.co.valvilio.pointpartner.partnersdk.userguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.utility.RPCCircleIndicator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RPCUserGuideActivityTest {
    @Test
    public void indicatorFollowsThePagesAndButtonsReturnLoginOrSetup() {
        RPCUserGuideActivity guide = Robolectric.buildActivity(RPCUserGuideActivity.class).setup().get();
        RPCCircleIndicator indicator = guide.findViewById(R.id.rpcsdk_user_guide_indicator);
        // Two children means one dot for each of the two pages.
        assertEquals(2, indicator.getChildCount());
        assertEquals(0, indicator.currentPosition);

        click(guide, R.id.rpcsdk_user_guide_next);
        assertEquals(1, guide.pager.getCurrentItem());
        assertEquals(1, indicator.currentPosition);
        // Moving the pager directly also moves the indicator, so the indicator follows page
        // changes and not only the next button.
        guide.pager.setCurrentItem(0);
        assertEquals(0, indicator.currentPosition);

        click(guide, R.id.rpcsdk_user_guide_login);
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        // Login returns 1; the onboarding test feeds this same value back to reach login.
        assertEquals(1, shadowOf(guide).getResultIntent().getIntExtra("rakuten.pointcard.intent.extra.BUTTON", 0));

        // A new activity is built because the first one has already finished.
        RPCUserGuideActivity setup = Robolectric.buildActivity(RPCUserGuideActivity.class).setup().get();
        click(setup, R.id.rpcsdk_user_guide_setup);
        assertEquals(2, shadowOf(setup).getResultIntent().getIntExtra("rakuten.pointcard.intent.extra.BUTTON", 0));
    }

    /** Clicks the page's button that is shown (each page holds all three, showing its own). */
    private static void click(RPCUserGuideActivity guide, int id) {
        // Idling first lets the page fragments attach so that requireView has views to return.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : guide.getSupportFragmentManager().getFragments()) {
            View button = page.requireView().findViewById(id);
            if (button.getVisibility() == View.VISIBLE) {
                button.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails when no attached page shows a visible button with this id.
        throw new AssertionError("no page shows " + id);
    }
}
