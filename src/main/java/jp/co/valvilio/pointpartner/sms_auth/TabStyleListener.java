/*
 * Restyles the tab strip whenever a tab is selected, giving the selected tab, the tab before it
 * and the last tab their own backgrounds, and disables every tab view.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.sms_auth.widget.SmsAuthTabLayout;

public final class TabStyleListener extends SmsAuthTabLayout.PagerTabSync {
    public SmsAuthActivity activity;

    public TabStyleListener(SmsAuthActivity activity, ViewPager viewPager) {
        super(viewPager);
        this.activity = activity;
    }

    @Override
    public final void onTabSelected(SmsAuthTabLayout.Tab tab) {
        updateTabBackgrounds(tab);
    }

    @Override
    public final void updateTabBackgrounds(SmsAuthTabLayout.Tab tab) {
        // With three tabs and tab 1 selected, tab 0 gets active_prev, tab 1 active and tab 2
        // not_active_end; selecting tab 2 gives not_active, active_prev and active_end.
        int tabClicked = tab.position;
        // The strip is taken to be the layout's first child; if it is missing, nothing is styled.
        ViewGroup tabStrip = (ViewGroup) activity.tabLayout.getChildAt(0);
        if (tabStrip != null) {
            for (int j = 0; j < tabStrip.getChildCount(); j++) {
                int backgroundResId;
                if (j == tabClicked) {
                    if (tabClicked == tabStrip.getChildCount() - 1) {
                        backgroundResId = R.drawable.rpcsdk_sms_auth_tab_active_end;
                    } else {
                        backgroundResId = R.drawable.rpcsdk_sms_auth_tab_active;
                    }

                } else if (j == tabClicked - 1) {
                    backgroundResId = R.drawable.rpcsdk_sms_auth_tab_active_prev;

                } else if (j == tabStrip.getChildCount() - 1) {
                    backgroundResId = R.drawable.rpcsdk_sms_auth_tab_not_active_end;

                } else {
                    backgroundResId = R.drawable.rpcsdk_sms_auth_tab_not_active;
                }
                tabStrip.getChildAt(j).setBackgroundResource(backgroundResId);
                // Disabled on every pass, so tabs cannot be pressed and page changes come from the
                // activity.
                tabStrip.getChildAt(j).setEnabled(false);
            }
        }
    }
}
