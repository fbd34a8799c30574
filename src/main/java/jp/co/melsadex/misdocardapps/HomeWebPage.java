/*
 * Shows one web page passed in by HomePage in a web view with back, forward and reload buttons, a
 * close header and built-in zoom. The URL arrives as the "OPENED_URL" extra, and HomeWebViewClient
 * and HomeWebChromeClient are each given this activity. Static helpers take the page as an
 * argument to test for the own site, open the system browser, show the bundled error page or
 * refresh the button states. loadFailed links showErrorPage to the reload button.
 */
package jp.co.melsadex.misdocardapps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import e.b.a.a.c.o.o;

import app.card.core.common.util.HomeWebChromeClient;
import app.card.core.common.util.HomeWebViewClient;
import app.card.core.common.util.ActivityUtil;
import app.card.core.common.util.BaseActivity;

public class HomeWebPage extends BaseActivity {
    /**
     * Key HomePage uses for the URL extra; onCreate reads the same literal string.
     */
    public static String openedUrlKey = "OPENED_URL";
    /**
     * Set by showErrorPage; while it is true, reload loads openedUrl again instead of reloading
     * the current page.
     */
    public boolean loadFailed = false;

    @Override
    public CharSequence getScreenTitle() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_web_page);

        ActivityUtil.setupHeader(this, ActivityUtil.ButtonType.CLOSE,
                (View view) -> {
                    finish();
                });
        ActivityUtil.setupTitle(findViewById(R.id.title), false, null);

        Intent intent = getIntent();
        String openedUrl = intent.getStringExtra("OPENED_URL");
        final WebView webView = findViewById(R.id.web_view);
        final View backButton = findViewById(R.id.button_back);
        final View forwardButton = findViewById(R.id.button_forward);
        final View reloadButton = findViewById(R.id.button_reload);
        backButton.setOnClickListener((v) -> {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            }
        });
        forwardButton.setOnClickListener((v) -> {
            if (webView != null && webView.canGoForward()) {
                webView.goForward();
            }
        });
        // After a failure, webView.reload would reload the error asset, so the original URL is
        // loaded again and the flag is cleared; with no URL the button does nothing.
        reloadButton.setOnClickListener((v) -> {
            if (webView != null && !loadFailed) {
                webView.reload();
            } else if (webView != null && !TextUtils.isEmpty(openedUrl)) {
                loadFailed = false;
                webView.loadUrl(openedUrl);
            }
        });
        // Sets the enabled states before any page loads, when the web view has no history yet.
        updateNavigationButtons(webView);

        WebSettings settings = webView.getSettings();
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new HomeWebViewClient(this));
        webView.setWebChromeClient(new HomeWebChromeClient(this));
        if (!TextUtils.isEmpty(openedUrl)) {
            webView.loadUrl(openedUrl);
        }
    }

    /**
     * Enables back and forward from the web view's history, and returns without change if either
     * button is missing.
     */
    public final void updateNavigationButtons(WebView webView) {
        final View backButton = findViewById(R.id.button_back);
        final View forwardButton = findViewById(R.id.button_forward);
        if (backButton == null || forwardButton == null) {
            return;
        }
        backButton.setEnabled(webView.canGoBack());
        forwardButton.setEnabled(webView.canGoForward());
    }

    @Override
    public void onBackPressed() {
        final WebView webView = findViewById(R.id.web_view);
        // Back steps through web history first, and closes the screen only when there is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public static boolean isOwnSiteUrl(HomeWebPage homeWebPage, String openedUrl) {
        return openedUrl.startsWith(homeWebPage.getString(R.string.ownSiteUrl));
    }

    public static void openInBrowser(HomeWebPage homeWebPage, String urlString) {
        // Only URLs that URLUtil.isNetworkUrl accepts are handed to another app; any other URL is
        // ignored.
        if (!URLUtil.isNetworkUrl(urlString)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
        homeWebPage.startActivity(intent);
    }

    /**
     * Marks the load as failed, loads the bundled error HTML, then passes the connection error
     * string to o.a.
     */
    public static void showErrorPage(HomeWebPage homeWebPage, WebView webView) {
        homeWebPage.loadFailed = true;
        webView.loadUrl("file:///android_asset/html/web/statics/error.html");
        o.a(homeWebPage, null,
                homeWebPage.getString(R.string.dialogConnectionError),
                true, true, false);
    }

    public static void refreshNavigationButtons(HomeWebPage homeWebPage, WebView webView) {
        homeWebPage.updateNavigationButtons(webView);
    }
}
