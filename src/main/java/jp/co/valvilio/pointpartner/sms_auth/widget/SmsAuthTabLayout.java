/*
 * A horizontally scrolling tab strip kept in step with a ViewPager in both directions. Selecting a
 * tab, by a click through TabClickListener or by code, records it as selectedTab, marks its strip
 * child selected and lets PagerTabSync move the pager; a page change reported to
 * TabLayoutOnPageChangeListener selects the matching tab. The tabs list and the strip's children
 * must stay in the same order, with each Tab.position equal to its index, because selectTab
 * matches children by index and getTabAt looks tabs up by position.
 */
package jp.co.valvilio.pointpartner.sms_auth.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab strip of the SMS screen: child 0 is the strip holding one TabView per tab. SmsAuthActivity
 * fills it from the pager's titles; {@link #pagerTabSync} hears every tab selection.
 */
public class SmsAuthTabLayout extends HorizontalScrollView {
    public final List<Tab> tabs = new ArrayList<>();
    public Tab selectedTab;
    public final LinearLayout slidingTabStrip;
    public TabClickListener tabClickListener;
    public PagerTabSync pagerTabSync;

    public SmsAuthTabLayout(Context context) {
        this(context, null);
    }

    public SmsAuthTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the strip to the scroll view's width, which the zero-width,
        // weight-1 tabs of updateTabLayoutParams need in order to share it.
        setFillViewport(true);
        slidingTabStrip = new LinearLayout(context);
        addView(slidingTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Tab getTabAt(int index) {
        // Out-of-range indexes, including -1, give null rather than throwing.
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    /**
     * Needs a non-null tab, since tab.position is read for every child.
     */
    public void selectTab(Tab tab) {
        // selectedTab is set before the pager is told, so when the pager's page change comes back
        // to TabLayoutOnPageChangeListener it finds this tab already selected and stops there.
        selectedTab = tab;
        for (int i = 0; i < slidingTabStrip.getChildCount(); i++) {
            slidingTabStrip.getChildAt(i).setSelected(i == tab.position);
        }
        if (pagerTabSync != null) {
            pagerTabSync.onTabSelected(tab);
        }
    }

    /** Tabs share the strip's width equally. */
    public void updateTabLayoutParams(LinearLayout.LayoutParams params) {
        // Three tabs in a 900-pixel strip get 300 pixels each.
        params.width = 0;
        params.weight = 1;
    }

    public static class Tab {
        public CharSequence text;
        public int position = -1;
        public final SmsAuthTabLayout parent;

        public Tab(SmsAuthTabLayout parent) {
            this.parent = parent;
        }
    }

    public class TabView extends TextView {
        public final Tab tab;

        public TabView(Context context, Tab tab) {
            super(context);
            this.tab = tab;
            setGravity(Gravity.CENTER);
            // Tabs are disabled once styled; the text stays dark on every tab background.
            setTextColor(Color.DKGRAY);
            update();
        }

        public void update() {
            setText(tab.text);
            setSelected(tab == selectedTab);
        }
    }

    public static class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Works only on TabView instances; any other view throws ClassCastException.
            Tab tab = ((TabView) view).tab;
            tab.parent.selectTab(tab);
        }
    }

    /** Selects the tab of the page the pager shows. */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final SmsAuthTabLayout layout;

        public TabLayoutOnPageChangeListener(SmsAuthTabLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Tab tab = layout.getTabAt(position);
            // Skipping the already-selected tab breaks the loop selectTab, setCurrentItem,
            // onPageSelected, selectTab.
            if (tab != null && tab != layout.selectedTab) {
                layout.selectTab(tab);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /** Shows the page of the selected tab. */
    public static class PagerTabSync {
        public final ViewPager viewPager;

        public PagerTabSync(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        public void onTabSelected(Tab tab) {
            viewPager.setCurrentItem(tab.position);
        }

        /** The plain sync leaves the tab backgrounds as they are. */
        public void updateTabBackgrounds(Tab tab) {
        }
    }
}
