package app.card.core.common.util;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.melsadex.misdocardapps.R;

/**
 * The web view of a section page with its back, forward and reload buttons: loads the page's URL,
 * keeps the links it follows inside the view, enables back and forward while the view's history
 * allows them, and tells the user when a page could not be loaded.
 */
public class WebViewController extends WebViewClient implements View.OnClickListener {

    private final WebView webView;
    private final View backButton;
    private final View forwardButton;
    private final View reloadButton;

    public WebViewController(String url, WebView webView, View backButton, View forwardButton, View reloadButton) {
        this.webView = webView;
        this.backButton = backButton;
        this.forwardButton = forwardButton;
        this.reloadButton = reloadButton;
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        // Registered before loadUrl so the first page's start, finish and error callbacks already
        // reach this controller.
        webView.setWebViewClient(this);
        // The history is still empty here, so both buttons start disabled; the page callbacks
        // enable them later.
        refreshButtons();
        webView.loadUrl(url);
    }

    /** Goes one page back in the view's history; false when there is none (the page closes). */
    public boolean goBack() {
        if (!webView.canGoBack()) {
            return false;
        }
        webView.goBack();
        refreshButtons();
        return true;
    }

    @Override
    public void onClick(View view) {
        // Only the three buttons get this listener, so any other view is the reload button.
        if (view == backButton) {
            goBack();
        } else if (view == forwardButton) {
            if (webView.canGoForward()) {
                webView.goForward();
                refreshButtons();
            }
        } else {
            webView.reload();
        }
    }

    private void refreshButtons() {
        backButton.setEnabled(webView.canGoBack());
        forwardButton.setEnabled(webView.canGoForward());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        refreshButtons();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        refreshButtons();
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        refreshButtons();
    }

    /** The page itself failed (no connection, no answer): the view keeps its history, reload tries again. */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The history may have changed before the failure, so the buttons are refreshed before the
        // dialog.
        refreshButtons();
        new AlertDialog.Builder(view.getContext())
                .setMessage(R.string.webConnectionError)
                .setPositiveButton(R.string.webErrorClose, null)
                .show();
    }
}
