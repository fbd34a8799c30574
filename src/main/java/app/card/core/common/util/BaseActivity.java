package app.card.core.common.util;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.melsadex.misdocardapps.R;

/**
 * The base of every page. setContentView puts the page's layout into a frame with the header
 * (the view {@code R.id.title}: title label, title image, a left button, a settings button and a
 * right button) and the section tab bar; ActivityUtil sets them up. The tab bar stays hidden
 * until the page selects a tab.
 */
public class BaseActivity extends AppCompatActivity {

    /** The text of the header; by default the screen title. */
    public CharSequence getPageTitle() {
        return getScreenTitle();
    }

    /** The title of the screen; by default the activity's label. */
    public CharSequence getScreenTitle() {
        return getTitle();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The frame is set first, and the page's layout is then inflated into its pageContent.
        super.setContentView(R.layout.base_page);
        getLayoutInflater().inflate(layoutResID, findViewById(R.id.pageContent), true);
        ((TextView) findViewById(R.id.titleLabel)).setText(getPageTitle());
        // Tabs are wired after the frame exists, because the frame holds tabBar.
        ActivityUtil.setupTabs(this);
    }
}
