/*
 * Shows the policy page in a web view in the same way as the usage page, except that the error
 * message passed to PageLoader depends on whether CardStore allows retries.
 */
package jp.co.melsadex.misdocardapps;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import app.card.core.common.util.ActivityUtil;
import app.card.core.common.util.BaseActivity;
import app.card.core.common.util.CardStore;
import app.card.core.common.util.PageLoader;

public class AP503PolicyPage extends BaseActivity {

    @Override
    public CharSequence getPageTitle() {
        return getResources().getString(R.string.titleAP503);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap503_policy_page);

        ActivityUtil.setupButton(this, ActivityUtil.ButtonKind.CLOSE, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        ActivityUtil.setupTitle(findViewById(R.id.title), false, null);

        final CardStore store = CardStore.getInstance(this);

        final Resources res = getResources();
        final String policy = res.getString(R.string.urlAP503, getString(R.string.domain), getString(R.string.companyName));
        // With retries allowed, the loader gets the message that offers a retry; otherwise it gets
        // the plain connection-error message.
        final int errorId =
                store.isRetryAllowed() ? R.string.dialogConnectionWithRetryError : R.string.dialogConnectionError;
        new PageLoader(policy, findViewById(R.id.webView), true, errorId);
    }

    @Override
    public void onBackPressed() {
        // Back closes the page directly, the same as the close button.
        finish();
    }
}
