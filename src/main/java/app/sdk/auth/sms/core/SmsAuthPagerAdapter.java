/*
 * Returns the same fragment instances from the arrays on each getItem. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed.
 */
package app.sdk.auth.sms.core;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** The pages of the SMS screen with their tab titles, both set by the activity. */
public class SmsAuthPagerAdapter extends FragmentPagerAdapter {
    public String[] titles;
    public Fragment[] fragments;

    public SmsAuthPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        // Null fragments give zero pages; once they are set, titles needs at least as many entries
        // or getPageTitle throws.
        return fragments == null ? 0 : fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
