/*
 * Shows the bundled ap002.html invite page in a transparent WebView, with software rendering and
 * overlay scrollbars, under the member tab. onEntryButton opens the entry page and finishes this
 * activity, so Back does not return to the invite page.
 */
package jp.co.melsadex.misdocardapps;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import app.card.core.common.util.ActivityUtil;
import app.card.core.common.util.BaseActivity;

public class AP002InvitePage extends BaseActivity {
    @Override
    public CharSequence getPageTitle() {
        // メニュータイトル
        return getResources().getString(R.string.titleAP002);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap002_invite_page);
        WebView html = this.findViewById(R.id.webView);
        // The page is loaded from the app's assets folder, not from the network.
        html.loadUrl("file:///android_asset/ap002.html");
        html.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        html.setBackgroundColor(Color.TRANSPARENT);
        html.setVerticalScrollbarOverlay(true);
        html.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        ActivityUtil.setActiveTab(this, ActivityUtil.Tab.MEMBER);
    }

    public void onEntryButton(View view) {
        ActivityUtil.openPage(this, AP102EntryPage.class);
        this.finish();
    }
}
