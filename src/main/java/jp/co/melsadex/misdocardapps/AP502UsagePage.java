/*
 * Shows the usage page in a web view: a string resource is formatted with the domain and company
 * name into the page address, and PageLoader receives it with the web view and the
 * connection-error message.
 */
package jp.co.melsadex.misdocardapps;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import app.card.core.common.util.ActivityUtil;
import app.card.core.common.util.BaseActivity;
import app.card.core.common.util.PageLoader;

public class AP502UsagePage extends BaseActivity {

    @Override
    public CharSequence getPageTitle() {
        return getResources().getString(R.string.titleAP502);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap502_usage_page);

        ActivityUtil.setupButton(this, ActivityUtil.ButtonKind.CLOSE, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        ActivityUtil.setupTitle(findViewById(R.id.title), false, null);

        final Resources res = getResources();
        // urlAP502 is a format string that takes the domain and the company name as its two
        // arguments, in that order.
        final String usage = res.getString(R.string.urlAP502, getString(R.string.domain), getString(R.string.companyName));
        new PageLoader(usage, findViewById(R.id.webView), true, R.string.dialogConnectionError);
    }

    @Override
    public void onBackPressed() {
        // Back closes the page directly, the same as the close button.
        finish();
    }
}
