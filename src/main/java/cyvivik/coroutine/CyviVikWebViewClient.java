/*
 * Handles WebView page events for CyviVikActivity. It shows or hides the progress bar and header
 * through the activity's view model, injects the JavaScript bridge after each online page load,
 * and swaps in the sorry or error page on failures. Every callback reads activity.cyviVikViewModel
 * and throws if it is not yet set, so this client must be attached only after the activity has
 * created its view model. Pages loaded while offline (no connection and a URL accepted by
 * validateOnPageEvents) only toggle the progress bar. Online pages also update the header and
 * currentUrl. shouldOverrideUrlLoading decides which navigations leave for another app, update the
 * saved-state URL or go to the maintenance page.
 */
package cyvivik.coroutine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.MutableLiveData;

import jp.co.valvilio.pointpartner.cyvivik.sdk.domain.model.ProgressVisibilityEnum;
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.WebAppInterface;
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.ext.StringExtensionKt;
import jp.co.valvilio.pointpartner.cyvivik.sdk.view.CyviVikActivity;

import com.google.gson.Gson;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CyviVikWebViewClient extends WebViewClient {
    public final CyviVikActivity activity;

    public CyviVikWebViewClient(CyviVikActivity cyviVikActivity) {
        this.activity = cyviVikActivity;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(final WebView webView, final String url) {
        // The activity is read into a local so each branch below checks the same instance's view
        // model.
        final CyviVikActivity cyviVikActivity = this.activity;
        CyviVikViewModel cyviVikViewModel = cyviVikActivity.cyviVikViewModel;
        if (cyviVikViewModel == null) {
            // throwUninitializedPropertyAccessException always throws, so the throw null after it
            // is never reached; the same pattern repeats throughout this class.
            Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
            throw null;
        }
        // Offline pages skip the bridge injection and the header and currentUrl updates, and only
        // hide the spinner.
        if (cyviVikViewModel.isOfflineUrl(url)) {
            // A null URL with no connection still counts as offline, because isOfflineUrl sees the
            // text "null", but then nothing is posted.
            if (url != null) {
                CyviVikViewModel cyviVikViewModel2 = cyviVikActivity.cyviVikViewModel;
                if (cyviVikViewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
                    throw null;
                }
                // postValue is used because WebView callbacks are not guaranteed to run where
                // setValue is allowed; the value is delivered on the main thread.
                cyviVikViewModel2.data_progressBar.postValue(Boolean.FALSE);
            }
        } else {
            if (webView != null) {
                // Defines a global messageToNative on the page that forwards to the JavaScript
                // interface named Android. This works only if an interface with that exact name is
                // registered on this WebView.
                webView.loadUrl("javascript:function messageToNative(message){Android.messageToNative(message);}");
            }
            WebAppInterface.Parameters parameters = new WebAppInterface.Parameters();
            // Builds the INITIALIZE_CCB event with a default Parameters object, which Gson
            // serialises below as the argument of messageToWeb.
            WebAppInterface.Event event = new WebAppInterface.Event(WebAppInterface.INITIALIZE_CCB, parameters);
            String json = new Gson().toJson(event);
            Intrinsics.checkNotNull(webView);
            // The page must define messageToWeb, or the script fails inside the page; the null
            // callback discards any result. Unlike the guarded loadUrl above, a null webView
            // throws at the checkNotNull before this call.
            webView.evaluateJavascript("messageToWeb(" + json + ")", null);
            if (url != null) {
                CyviVikViewModel cyviVikViewModel3 = cyviVikActivity.cyviVikViewModel;
                if (cyviVikViewModel3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
                    throw null;
                }
                boolean validateProgressBarVisibility = StringExtensionKt.validateProgressBarVisibility(url);
                MutableLiveData progressBar = cyviVikViewModel3.data_progressBar;
                if (validateProgressBarVisibility) {
                    progressBar.postValue(Boolean.FALSE);
                } else {
                    progressBar.postValue(Boolean.FALSE);
                }
                CyviVikViewModel cyviVikViewModel4 = cyviVikActivity.cyviVikViewModel;
                if (cyviVikViewModel4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
                    throw null;
                }
                // The hide check runs first, so a URL that passes both validateHideNativeBarUrl
                // and validateShowHeaderCase still hides the header. The header is shown only when
                // the hide check fails and the show check passes; every other URL hides it.
                boolean validateHideNativeBarUrl = StringExtensionKt.validateHideNativeBarUrl(url);
                MutableLiveData header = cyviVikViewModel4.data_header;
                if (validateHideNativeBarUrl) {
                    // UiEventHandler mode 5 reads this map and passes the URL stored under HIDE to
                    // updateHeader along with View.GONE.
                    header.postValue(MapsKt.hashMapOf(new Pair[]{new Pair(ProgressVisibilityEnum.HIDE, url)}));
                } else if (StringExtensionKt.validateShowHeaderCase(url)) {
                    header.postValue(MapsKt.hashMapOf(new Pair[]{new Pair(ProgressVisibilityEnum.SHOW, url)}));
                } else {
                    header.postValue(MapsKt.hashMapOf(new Pair[]{new Pair(ProgressVisibilityEnum.HIDE, url)}));
                }
            }
            CyviVikViewModel cyviVikViewModel5 = cyviVikActivity.cyviVikViewModel;
            if (cyviVikViewModel5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
                throw null;
            }
            // Recorded only for online loads, after the header and progress updates; a null URL is
            // stored as null.
            cyviVikViewModel5.currentUrl = url;
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        CyviVikActivity cyviVikActivity = this.activity;
        CyviVikViewModel cyviVikViewModel = cyviVikActivity.cyviVikViewModel;
        if (cyviVikViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
            throw null;
        }
        // While offline, a page start only shows the spinner and returns before any header logic.
        if (cyviVikViewModel.isOfflineUrl(url)) {
            if (url != null) {
                CyviVikViewModel cyviVikViewModel2 = cyviVikActivity.cyviVikViewModel;
                if (cyviVikViewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
                    throw null;
                }
                cyviVikViewModel2.data_progressBar.postValue(Boolean.TRUE);
                return;
            }
            return;
        }
        if (url != null) {
            CyviVikViewModel cyviVikViewModel3 = cyviVikActivity.cyviVikViewModel;
            if (cyviVikViewModel3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
                throw null;
            }
            // Page start can only hide the header; showing it waits for onPageFinished, so the bar
            // does not appear before the page is ready.
            if (StringExtensionKt.validateHideNativeBarUrl(url)) {
                cyviVikViewModel3.data_header.postValue(MapsKt.hashMapOf(new Pair[]{new Pair(ProgressVisibilityEnum.HIDE, url)}));
            }
            MutableLiveData progressBar = cyviVikViewModel3.data_progressBar;
            // URLs passing validateProgressBarVisibility load without a spinner; all others show
            // it until onPageFinished hides it.
            if (StringExtensionKt.validateProgressBarVisibility(url)) {
                progressBar.postValue(Boolean.FALSE);
            } else {
                progressBar.postValue(Boolean.TRUE);
            }
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        // The superclass handling runs first, then the two independent checks below.
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        CyviVikActivity cyviVikActivity = this.activity;
        CyviVikViewModel cyviVikViewModel = cyviVikActivity.cyviVikViewModel;
        if (cyviVikViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
            throw null;
        }
        // A null request becomes the text "null", which the URL checks below receive as an
        // ordinary string.
        String url = String.valueOf(webResourceRequest != null ? webResourceRequest.getUrl() : null);
        // Only file, timeout, host-lookup and file-not-found errors qualify, and only when the URL
        // passes validateShowSorryCase. Other error codes, or a null error, never load the sorry
        // page here.
        if (((webResourceError != null && webResourceError.getErrorCode() == ERROR_FILE) || ((webResourceError != null && webResourceError.getErrorCode() == ERROR_TIMEOUT) || ((webResourceError != null && webResourceError.getErrorCode() == ERROR_HOST_LOOKUP) || (webResourceError != null && webResourceError.getErrorCode() == ERROR_FILE_NOT_FOUND)))) && StringExtensionKt.validateShowSorryCase(url)) {
            cyviVikActivity.loadSorryPage(webView);
        }
        CyviVikViewModel cyviVikViewModel2 = cyviVikActivity.cyviVikViewModel;
        if (cyviVikViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
            throw null;
        }
        // This check does not depend on the one above, so one error can load the sorry page and
        // then the error page, in that order.
        if (cyviVikViewModel2.isOfflineUrl(String.valueOf(webResourceRequest != null ? webResourceRequest.getUrl() : null))) {
            CyviVikActivity.loadErrorPage(cyviVikActivity, webView);
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        // A null response gives a null code, which matches only if errorCodes itself contains
        // null.
        Integer statusCode = webResourceResponse != null ? Integer.valueOf(webResourceResponse.getStatusCode()) : null;
        CyviVikActivity cyviVikActivity = this.activity;
        // Only status codes listed in the activity's errorCodes go further; all others leave the
        // response as the WebView received it.
        if (CollectionsKt.contains(cyviVikActivity.errorCodes, statusCode)) {
            String url = String.valueOf(webResourceRequest != null ? webResourceRequest.getUrl() : null);
            CyviVikViewModel cyviVikViewModel = cyviVikActivity.cyviVikViewModel;
            if (cyviVikViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
                throw null;
            }
            // A URL without an extension gives an empty string; TextUtils.isEmpty also turns a
            // null result into "", so validateExtension always gets a string.
            String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(url);
            if (TextUtils.isEmpty(fileExtensionFromUrl)) {
                fileExtensionFromUrl = "";
            }
            // The sorry page replaces the content only when both the URL and its extension pass. A
            // listed status for a URL that fails either check is ignored.
            if (StringExtensionKt.validateUrl(url) && StringExtensionKt.validateExtension(fileExtensionFromUrl)) {
                cyviVikActivity.loadSorryPage(webView);
            }
        }
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // A null request becomes the text "null", which is what each validate call below examines.
        String requestUrl = String.valueOf(webResourceRequest != null ? webResourceRequest.getUrl() : null);
        boolean validateLocalUrl = StringExtensionKt.validateLocalUrl(requestUrl);
        CyviVikActivity cyviVikActivity = this.activity;
        // URLs that pass validateLocalUrl are handed to another app in the else branch; everything
        // else is checked here.
        if (!validateLocalUrl) {
            if (StringExtensionKt.validateOTBCheckUrl(requestUrl)) {
                CyviVikViewModel cyviVikViewModel = cyviVikActivity.cyviVikViewModel;
                if (cyviVikViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
                    throw null;
                }
                // The "data" key is written only when the URL differs from the stored one, so the
                // same URL is not published again to data's observers.
                if (!Intrinsics.areEqual(cyviVikViewModel.data.getValue(), requestUrl)) {
                    cyviVikViewModel.handle.set("data", requestUrl);
                }
            } else if (StringExtensionKt.validateMaintenanceUrl(requestUrl)) {
                String maintenanceUrl = String.valueOf(webResourceRequest != null ? webResourceRequest.getUrl() : null);
                CyviVikViewModel cyviVikViewModel2 = cyviVikActivity.cyviVikViewModel;
                if (cyviVikViewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
                    throw null;
                }
                // Uses the same URL and extension test as onReceivedHttpError before redirecting.
                String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(maintenanceUrl);
                if (TextUtils.isEmpty(fileExtensionFromUrl)) {
                    fileExtensionFromUrl = "";
                }
                if (StringExtensionKt.validateUrl(maintenanceUrl) && StringExtensionKt.validateExtension(fileExtensionFromUrl)) {
                    CyviVikViewModel cyviVikViewModel3 = cyviVikActivity.cyviVikViewModel;
                    if (cyviVikViewModel3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
                        throw null;
                    }
                    if (webView != null) {
                        // A maintenance URL that passes both checks is replaced by a fixed
                        // maintenance page.
                        webView.loadUrl("https://pointcard.example/maintenance/webbcd/");
                    }
                    // Both returns here are true, so the WebView never loads the maintenance URL
                    // itself, even when the checks fail and nothing is loaded.
                    return true;
                }
                return true;
            }
            // Returning false lets the WebView load the URL itself; this includes the OTB check
            // URL just stored in "data".
            return false;
        } else {
            String url = String.valueOf(webResourceRequest != null ? webResourceRequest.getUrl() : null);
            // Parses the URL again from the request and wraps it in an ACTION_VIEW intent for
            // whichever app handles it.
            Uri uri = Uri.parse(url);
            Intrinsics.checkNotNullExpressionValue(uri, "parse(url)");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // With no app to handle the intent nothing starts, but the method still returns true,
            // so the WebView does not load the URL either.
            if (intent.resolveActivity(cyviVikActivity.getPackageManager()) != null) {
                cyviVikActivity.startActivity(intent);
            }
            return true;
        }
    }
}
