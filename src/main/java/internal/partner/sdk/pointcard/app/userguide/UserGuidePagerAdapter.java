/*
 * Serves UserGuidePage fragments for positions 0 and 1. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed; the other page stays
 * started.
 */
package internal.partner.sdk.pointcard.app.userguide;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The two pages of the user guide.
 */
public final class UserGuidePagerAdapter extends FragmentPagerAdapter {

    public UserGuidePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        return UserGuidePage.newInstance(position);
    }
}
