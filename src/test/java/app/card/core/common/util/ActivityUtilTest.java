/*
 * Checks the frame that BaseActivity and ActivityUtil put around a page: the title label, the tab
 * bar, the header buttons and the back-key handling. It uses a Robolectric-built Page. The single
 * test runs its steps in order on one activity, so each step sees the state the previous one left.
 * For example, the back key later runs the listener of the close button set up earlier, and the
 * same clicks list collects entries across steps.
 */
package app.card.core.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import jp.co.melsadex.misdocardapps.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilTest {
    /**
     * A minimal BaseActivity subclass that only supplies a layout and a fixed title, so the tab
     * bar, title label and header buttons it is checked for come from the base frame.
     */
    public static class Page extends BaseActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.remainings_row);
        }

        @Override
        public CharSequence getPageTitle() {
            return "Page";
        }
    }

    @Test
    public void frameShowsTitleTabsAndHeaderButtons() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        assertEquals("Page", ((TextView) page.findViewById(R.id.titleLabel)).getText().toString());
        ViewGroup tabs = page.findViewById(R.id.tabBar);
        assertEquals(View.GONE, tabs.getVisibility());
        // While no header button has been set up, handleBackPressed reports false.
        assertFalse(ActivityUtil.handleBackPressed(page));

        ActivityUtil.setMenu(page, ActivityUtil.MenuType.NEWS_AND_COUPON);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        // Tapping the tab that is already selected starts no activity; only the other tab
        // navigates, and its intent clears the task above its target.
        tabs.getChildAt(1).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
        tabs.getChildAt(0).performClick();
        Intent member = shadowOf(page).getNextStartedActivity();
        assertEquals("jp.co.melsadex.misdocardapps.AP001TopPage", member.getComponent().getClassName());
        assertTrue((member.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        List<String> clicks = new ArrayList<>();
        ActivityUtil.setupButton(page, ActivityUtil.ButtonKind.CLOSE, v -> clicks.add("close"));
        assertEquals(page.getString(R.string.headerClose), ((TextView) page.findViewById(R.id.headerLeftButton)).getText().toString());
        // Once a CLOSE button exists, the back key is routed to its listener, which adds an entry
        // to the clicks list, and the call returns true.
        assertTrue(ActivityUtil.handleBackPressed(page));
        assertEquals(List.of("close"), clicks);

        ActivityUtil.setupTitle(page.findViewById(R.id.title), true, v -> clicks.add("settings"));
        page.findViewById(R.id.settingsButton).performClick();
        // With the arguments true and false, the right header button ends up disabled, as the next
        // assertion checks.
        ActivityUtil.setFavButton(page, true, false, null);
        assertFalse(page.findViewById(R.id.headerRightButton).isEnabled());
        assertEquals(List.of("close", "settings"), clicks);
    }
}
