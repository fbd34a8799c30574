/*
 * Hosts the user guide as a paged ViewPager with a row of dot indicators, and reports back to the
 * calling activity which guide button ended it. onCreate inflates the layout, installs the
 * toolbar, fills the pager from UserGuidePagerAdapter, then builds one dot per page in
 * RPCCircleIndicator and wires the indicator's page listener to the pager. Guide pages call back
 * through onGuideButtonClick: one code moves to the second page, two others finish with RESULT_OK
 * and a button extra. The close menu item finishes without calling setResult.
 */
package jp.co.valvilio.pointpartner.partnersdk.userguide;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import internal.partner.sdk.pointcard.app.userguide.UserGuidePage;
import internal.partner.sdk.pointcard.app.userguide.UserGuidePagerAdapter;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.utility.RPCCircleIndicator;

/**
 * Activity to show the user guide.
 */

public class RPCUserGuideActivity extends AppCompatActivity implements UserGuidePage.ButtonListener {

    /**
     * Set in onCreate and read by onGuideButtonClick to change page, so it is null until onCreate
     * has run.
     */
    public ViewPager pager;

    /**
     * Maps the guide page's button code to an action: 1 shows page index 1, 3 finishes with extra
     * value 1, 2 finishes with extra value 2, and any other code does nothing. The caller
     * therefore reads the BUTTON extra, not the raw code; button 3 arrives as 1.
     */
    @Override
    public final void onGuideButtonClick(int button) {
        if (button == 1) {
            pager.setCurrentItem(1);
        } else if (button == 3) {
            Intent intent = new Intent();
            intent.putExtra("rakuten.pointcard.intent.extra.BUTTON", 1);
            setResult(RESULT_OK, intent);
            finish();
        } else if (button == 2) {
            Intent intent = new Intent();
            intent.putExtra("rakuten.pointcard.intent.extra.BUTTON", 2);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.rpcsdk_activity_user_guide);

        Toolbar toolbar = findViewById(R.id.rpcsdk_user_guide_toolbar);
        setSupportActionBar(toolbar);

        // Configure the action bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        pager = findViewById(R.id.rpcsdk_user_guide_pager);
        // The pager gets its adapter first because the indicator setup below reads the page count
        // and current item from it.
        pager.setAdapter(new UserGuidePagerAdapter(getSupportFragmentManager()));

        // Configure the indicator
        RPCCircleIndicator indicator = findViewById(R.id.rpcsdk_user_guide_indicator);
        // The indicator is given this same pager, so its onPageSelected later reads this pager's
        // adapter.
        indicator.pager = pager;
        if (pager != null && pager.getAdapter() != null) {
            // -1 means no dot is selected yet, so the onPageSelected call below has nothing to unselect.
            indicator.currentPosition = -1;
            indicator.removeAllViews();
            // One dot is added per adapter page. The pager is still on item 0 here, so with 3
            // pages dot 0 gets the selected drawable and instant animator and dots 1 and 2 get the
            // unselected ones.
            int count = indicator.pager.getAdapter().getCount();
            if (count > 0) {
                int currentItem = indicator.pager.getCurrentItem();
                int orientation = indicator.getOrientation();
                for (int i = 0; i < count; i++) {
                    if (currentItem == i) {
                        indicator.addIndicatorView(orientation, indicator.selectedDrawableResId,
                                indicator.selectedInstantAnimator);
                    } else {
                        indicator.addIndicatorView(orientation, indicator.unselectedDrawableResId,
                                indicator.unselectedInstantAnimator);
                    }
                }
            }

            // Register the page listener only once
            // Removing before adding keeps pageListener in the list at most once.
            indicator.pager.removeOnPageChangeListener(indicator.pageListener);
            indicator.pager.addOnPageChangeListener(indicator.pageListener);
            // Calling the listener by hand gives the current dot its animated selected state;
            // because currentPosition is -1, no dot is unselected first.
            indicator.pageListener.onPageSelected(indicator.pager.getCurrentItem());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rpcsdk_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Closing from the menu finishes without setResult, unlike the guide buttons.
        if (id == R.id.rpsdk_action_close) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
