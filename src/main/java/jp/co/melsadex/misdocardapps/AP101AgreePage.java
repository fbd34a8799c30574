/*
 * Shows the terms in a bundled HTML page and records the user's agreement. Any link tapped inside
 * the page opens the policy activity instead of navigating the WebView. onAgreeButton saves the
 * hasAgreement flag, opens the entry page, and finishes this activity so Back cannot return to it.
 */
package jp.co.melsadex.misdocardapps;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.card.core.common.util.ActivityUtil;
import app.card.core.common.util.BaseActivity;
import app.card.core.common.util.CardStore;

public class AP101AgreePage extends BaseActivity {
    @Override
    public CharSequence getPageTitle() {
        // メニュータイトル
        return getResources().getString(R.string.titleAP101);
    }

    public void onAgreeButton(View view) {
        CardStore store = CardStore.get(this);
        SharedPreferences.Editor editor = store.prefs.edit();
        // commit writes the flag synchronously, before the entry page is opened.
        editor.putBoolean("hasAgreement", true);
        editor.commit();
        ActivityUtil.openPage(this, AP102EntryPage.class);
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            setContentView(R.layout.ap101_agree_page);
            ActivityUtil.setTitleStyle(this.findViewById(R.id.title), false, null);

        WebView html = this.findViewById(R.id.webView);
        // Both overloads are overridden because the platform calls one or the other depending on
        // API level. Each returns true, so the WebView never loads the link itself.
        html.setWebViewClient(new WebViewClient(){
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                openPolicyPage(AP101AgreePage.this);
                return true;
            }
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                openPolicyPage(AP101AgreePage.this);
                return true;
            }
        });
        html.loadUrl("file:///android_asset/ap101.html");
        html.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        html.setBackgroundColor(Color.TRANSPARENT);
        html.setVerticalScrollbarOverlay(true);
        html.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    /**
     * Starts the policy page on top of this one, so Back returns to the agreement page.
     */
    public static void openPolicyPage(AP101AgreePage page) {
        Intent intent = new Intent(page, AP503PolicyPage.class);
        page.startActivity(intent);
    }
}
