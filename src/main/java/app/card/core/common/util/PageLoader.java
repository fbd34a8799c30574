package app.card.core.common.util;

import android.content.DialogInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import jp.co.melsadex.misdocardapps.R;

/**
 * Loads a web page into the page's WebView. When the page itself can't be loaded, a dialog shows
 * the error message given; the retry message (R.string.dialogConnectionWithRetryError) comes with
 * a button that loads the page again.
 */
public class PageLoader extends WebViewClient {

    public final String url;
    public final int errorMessageId;

    public PageLoader(String url, WebView webView, boolean javaScriptEnabled, int errorMessageId) {
        this.url = url;
        this.errorMessageId = errorMessageId;
        // The settings and the client are set before loadUrl, so the first load already uses them.
        webView.getSettings().setJavaScriptEnabled(javaScriptEnabled);
        webView.setWebViewClient(this);
        webView.loadUrl(url);
    }

    @Override
    public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
        // This overload is called only from API 23. Errors of images, scripts or frames are
        // ignored; only the page itself gets a dialog.
        if (!request.isForMainFrame()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext())
                .setMessage(errorMessageId)
                .setPositiveButton(android.R.string.ok, null);
        // Only the retry message gets a retry button, which loads the url this loader started
        // with.
        if (errorMessageId == R.string.dialogConnectionWithRetryError) {
            builder.setNegativeButton(R.string.dialogRetry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    view.loadUrl(url);
                }
            });
        }
        builder.show();
    }
}
