/*
 * A generic web view screen that loads the URL from getUrl, by default the intent's data, with
 * JavaScript on and the cache off, and finishes with RESULT_OK when navigation reaches a redirect
 * URL passed as an extra. Subclasses change behavior by overriding getUrl and handleUrl, which the
 * WebViewClient consults for each link it is asked about. ProgressChromeClient drives the progress
 * bar through progressView, and a load error swaps the web view for an error view whose refresh
 * button swaps them back and reloads. Back steps through web history before finishing with
 * RESULT_CANCELED.
 */
package jp.co.valvilio.pointpartner.partnersdk.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import jp.co.valvilio.pointpartner.partnersdk.R;

/**
 * Activity to show a generic web view.
 */
public class RPCWebViewActivity extends AppCompatActivity {

    /**
     * Read from the REDIRECT_URL extra; null when that extra is absent, which turns the redirect
     * check off.
     */
    public String redirectUrl;

    public WebView webView;

    /**
     * Public so ProgressChromeClient and ProgressHideListener can animate and hide it.
     */
    public View progressView;

    public View errorView;


    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }
    /**
     * Subclasses override this to supply their own page; it is called once, at the end of
     * onCreate.
     */
    public String getUrl() {
        return getIntent().getDataString();
    }

    public boolean handleUrl(String url) {
        // A URL containing redirectUrl anywhere finishes with RESULT_OK, yet false is returned in
        // every case, so the web view itself loads each URL it is asked about.
        if (redirectUrl != null && url.contains(redirectUrl)) {
            setResult(RESULT_OK);
            finish();
        }

        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rpcsdk_webview);
        webView = findViewById(R.id.rpcsdk_webview);

        progressView = findViewById(R.id.rpcsdk_webview_progress);
        errorView = findViewById(R.id.rpcsdk_webview_error);
        findViewById(R.id.rpcsdk_btn_webview_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes the swap made in onReceivedError, then reloads the current page.
                errorView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.clearView();
                webView.reload();
            }
        });

        Toolbar toolbar = findViewById(R.id.rpcsdk_webview_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up button is handled by the android.R.id.home branch of onOptionsItemSelected,
            // which finishes without setResult.
            actionBar.setDisplayHomeAsUpEnabled(true);

            if (getIntent().hasExtra("rpcsdk.intent.extra.TITLE")) {
                getSupportActionBar().setTitle(getIntent().getStringExtra("rpcsdk.intent.extra.TITLE"));
            }
        }


        redirectUrl = getIntent().getStringExtra("rpcsdk.intent.extra.REDIRECT_URL");

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        CookieManager.getInstance().setAcceptCookie(true);

        // shouldOverrideUrlLoading returns handleUrl's answer: true stops the web view loading the
        // URL, false lets it load.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Any reported load error hides the web view until the refresh button is pressed.
                errorView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new ProgressChromeClient(this));

        // Loading comes last, so both clients are installed before the first page starts.
        webView.loadUrl(getUrl());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
