package app.card.core.common.util;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.melsadex.misdocardapps.HomeWebPage;

/**
 * The in-app web page's client: pages of the own site load in the view, any other link opens in
 * the browser; a page that can't be loaded shows the local error page with the connection error;
 * the back and forward buttons follow the history.
 */
public class HomeWebViewClient extends WebViewClient {

    private final HomeWebPage page;

    public HomeWebViewClient(HomeWebPage page) {
        this.page = page;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load pages of the own site itself.
        if (HomeWebPage.isOwnSiteUrl(page, url)) {
            return false;
        }
        // Any other URL goes to the browser, and returning true stops the WebView from loading it.
        HomeWebPage.openInBrowser(page, url);
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request form of this callback goes through the string form, so both forms make the
        // same decision.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    /** The main frame's load failed (from API 23 WebViewClient forwards only those here). */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        HomeWebPage.showErrorPage(page, view);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        HomeWebPage.refreshNavigationButtons(page, view);
    }
}
