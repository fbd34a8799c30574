package jp.co.valvilio.pointpartner.partnersdk.web;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Client to hide and show progress
 */

public final class ProgressChromeClient extends WebChromeClient {

    /**
     * Provided when the WebChromeClient is created.
     * Holds a reference to the RPCWebViewActivity.
     */
    public final RPCWebViewActivity activity;

    /**
     * ProgressChromeClient constructor
     *
     * @param activity Provided when the ProgressChromeClient is created.
     */
    public ProgressChromeClient(RPCWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100% the progress view slides up by its own height after 200 ms, and then
        // ProgressHideListener sets it GONE.
        if (newProgress == 100) {
            activity.progressView.animate()
                    .translationY(-1 * activity.progressView.getHeight())
                    .setStartDelay(200L)
                    .setListener(new ProgressHideListener(this));
        } else {
            // The view is shown again only once fully hidden. The listener is cleared because the
            // view's animator keeps it, and it would otherwise hide the view again.
            if (activity.progressView.getVisibility() == View.GONE) {
                activity.progressView.setVisibility(View.VISIBLE);
                activity.progressView.animate()
                        .translationY(0)
                        .setStartDelay(500L)
                        .setListener(null);
            }
        }
    }
}
