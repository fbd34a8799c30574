package app.webview;

import androidx.webkit.WebViewClientCompat;

/** Base for the host class of WebViewClient. */
public abstract class AbstractWebViewClient extends WebViewClientCompat {}
