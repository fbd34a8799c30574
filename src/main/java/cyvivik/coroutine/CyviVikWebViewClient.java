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

/**
 * Routes WebView lifecycle events into the view model's progress, header and error streams and
 * decides which URLs leave the WebView.
 */
public final class CyviVikWebViewClient extends WebViewClient {
    public final CyviVikActivity activity;

    public CyviVikWebViewClient(CyviVikActivity cyviVikActivity) {
        this.activity = cyviVikActivity;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(final WebView webView, final String str) {
        final CyviVikActivity cyviVikActivity = this.activity;
        CyviVikViewModel cyviVikViewModel = cyviVikActivity.cyviVikViewModel;
        if (cyviVikViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
            throw null;
        }
        if (cyviVikViewModel.isOfflineUrl(str)) {
            if (str != null) {
                CyviVikViewModel cyviVikViewModel2 = cyviVikActivity.cyviVikViewModel;
                if (cyviVikViewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
                    throw null;
                }
                cyviVikViewModel2.data_progressBar.postValue(Boolean.FALSE);
            }
        } else {
            if (webView != null) {
                // Defines messageToNative in the page so web code can call the native Android
                // bridge; it must run before the initialise event below.
                webView.loadUrl("javascript:function messageToNative(message){Android.messageToNative(message);}");
            }
            WebAppInterface.Parameters parameters = new WebAppInterface.Parameters();
            WebAppInterface.Event event = new WebAppInterface.Event("r_initialise_ccb", parameters);
            // The event is serialised to JSON and passed as a literal argument to the page's
            // messageToWeb function.
            String json = new Gson().toJson(event);
            // Fails here if webView is null, even though the loadUrl call above tolerated null.
            Intrinsics.checkNotNull(webView);
            webView.evaluateJavascript("messageToWeb(" + json + ")", null);
            if (str != null) {
                CyviVikViewModel cyviVikViewModel3 = cyviVikActivity.cyviVikViewModel;
                if (cyviVikViewModel3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
                    throw null;
                }
                boolean validateProgressBarVisibility = StringExtensionKt.validateProgressBarVisibility(str);
                MutableLiveData mutableLiveData = cyviVikViewModel3.data_progressBar;
                // Both branches hide the progress bar, so a finished page always ends with the bar
                // hidden.
                if (validateProgressBarVisibility) {
                    mutableLiveData.postValue(Boolean.FALSE);
                } else {
                    mutableLiveData.postValue(Boolean.FALSE);
                }
                CyviVikViewModel cyviVikViewModel4 = cyviVikActivity.cyviVikViewModel;
                if (cyviVikViewModel4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
                    throw null;
                }
                boolean validateHideNativeBarUrl = StringExtensionKt.validateHideNativeBarUrl(str);
                MutableLiveData mutableLiveData2 = cyviVikViewModel4.data_header;
                // The header map holds one entry; SHOW only when the URL passes the show-header
                // rule and not the hide rule, HIDE otherwise.
                if (validateHideNativeBarUrl) {
                    mutableLiveData2.postValue(MapsKt.hashMapOf(new Pair[]{new Pair(ProgressVisibilityEnum.HIDE, str)}));
                } else if (StringExtensionKt.validateShowHeaderCase(str)) {
                    mutableLiveData2.postValue(MapsKt.hashMapOf(new Pair[]{new Pair(ProgressVisibilityEnum.SHOW, str)}));
                } else {
                    mutableLiveData2.postValue(MapsKt.hashMapOf(new Pair[]{new Pair(ProgressVisibilityEnum.HIDE, str)}));
                }
            }
            CyviVikViewModel cyviVikViewModel5 = cyviVikActivity.cyviVikViewModel;
            if (cyviVikViewModel5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
                throw null;
            }
            // Recorded only for online or non-page-event loads, so currentUrl keeps the last such
            // page.
            cyviVikViewModel5.currentUrl = str;
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        CyviVikActivity cyviVikActivity = this.activity;
        CyviVikViewModel cyviVikViewModel = cyviVikActivity.cyviVikViewModel;
        if (cyviVikViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
            throw null;
        }
        // Offline page-event loads show the progress bar and return before any header change.
        if (cyviVikViewModel.isOfflineUrl(str)) {
            if (str != null) {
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
        if (str != null) {
            CyviVikViewModel cyviVikViewModel3 = cyviVikActivity.cyviVikViewModel;
            if (cyviVikViewModel3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
                throw null;
            }
            // Only hides the header at start; showing it waits for onPageFinished.
            if (StringExtensionKt.validateHideNativeBarUrl(str)) {
                cyviVikViewModel3.data_header.postValue(MapsKt.hashMapOf(new Pair[]{new Pair(ProgressVisibilityEnum.HIDE, str)}));
            }
            MutableLiveData mutableLiveData = cyviVikViewModel3.data_progressBar;
            // The bar stays hidden for URLs matching the visibility rule and is shown for all
            // others.
            if (StringExtensionKt.validateProgressBarVisibility(str)) {
                mutableLiveData.postValue(Boolean.FALSE);
            } else {
                mutableLiveData.postValue(Boolean.TRUE);
            }
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        CyviVikActivity cyviVikActivity = this.activity;
        CyviVikViewModel cyviVikViewModel = cyviVikActivity.cyviVikViewModel;
        if (cyviVikViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
            throw null;
        }
        String valueOf = String.valueOf(webResourceRequest != null ? webResourceRequest.getUrl() : null);
        // Only these four WebView error codes, and only on URLs passing the sorry rule, switch to
        // the sorry page; other errors fall through.
        if (((webResourceError != null && webResourceError.getErrorCode() == -13) || ((webResourceError != null && webResourceError.getErrorCode() == -8) || ((webResourceError != null && webResourceError.getErrorCode() == -2) || (webResourceError != null && webResourceError.getErrorCode() == -14)))) && StringExtensionKt.validateShowSorryCase(valueOf)) {
            cyviVikActivity.loadSorryPage(webView);
        }
        CyviVikViewModel cyviVikViewModel2 = cyviVikActivity.cyviVikViewModel;
        if (cyviVikViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
            throw null;
        }
        // Independently of the sorry check, an offline page-event URL replaces the view with the
        // error page, so both may run for one error.
        if (cyviVikViewModel2.isOfflineUrl(String.valueOf(webResourceRequest != null ? webResourceRequest.getUrl() : null))) {
            CyviVikActivity.loadErrorPage(cyviVikActivity, webView);
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        Integer valueOf = webResourceResponse != null ? Integer.valueOf(webResourceResponse.getStatusCode()) : null;
        CyviVikActivity cyviVikActivity = this.activity;
        // Only status codes listed in the activity's errorCodes are handled; a null response never
        // matches.
        if (CollectionsKt.contains(cyviVikActivity.errorCodes, valueOf)) {
            String valueOf2 = String.valueOf(webResourceRequest != null ? webResourceRequest.getUrl() : null);
            CyviVikViewModel cyviVikViewModel = cyviVikActivity.cyviVikViewModel;
            if (cyviVikViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
                throw null;
            }
            String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(valueOf2);
            // An empty extension is normalised to "" so the extension check gets a non-null
            // string.
            if (TextUtils.isEmpty(fileExtensionFromUrl)) {
                fileExtensionFromUrl = "";
            }
            if (StringExtensionKt.validateUrl(valueOf2) && StringExtensionKt.validateExtension(fileExtensionFromUrl)) {
                cyviVikActivity.loadSorryPage(webView);
            }
        }
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // A null request becomes the string "null", which then goes through the URL rules like any
        // other value.
        String valueOf = String.valueOf(webResourceRequest != null ? webResourceRequest.getUrl() : null);
        boolean validateLocalUrl = StringExtensionKt.validateLocalUrl(valueOf);
        CyviVikActivity cyviVikActivity = this.activity;
        // Non-local URLs stay in the WebView unless they are OTB-check or maintenance URLs.
        if (!validateLocalUrl) {
            if (StringExtensionKt.validateOTBCheckUrl(valueOf)) {
                CyviVikViewModel cyviVikViewModel = cyviVikActivity.cyviVikViewModel;
                if (cyviVikViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
                    throw null;
                }
                // Saving only on change avoids re-emitting the same URL to data observers.
                if (!Intrinsics.areEqual(cyviVikViewModel.data.getValue(), valueOf)) {
                    // The OTB URL is stored but the load is not overridden, so the WebView still
                    // follows it.
                    cyviVikViewModel.handle.set("data", valueOf);
                }
            } else if (StringExtensionKt.validateMaintenanceUrl(valueOf)) {
                String valueOf2 = String.valueOf(webResourceRequest != null ? webResourceRequest.getUrl() : null);
                CyviVikViewModel cyviVikViewModel2 = cyviVikActivity.cyviVikViewModel;
                if (cyviVikViewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
                    throw null;
                }
                String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(valueOf2);
                if (TextUtils.isEmpty(fileExtensionFromUrl)) {
                    fileExtensionFromUrl = "";
                }
                // Either way maintenance URLs are consumed; only matching URL and extension
                // redirect to the fixed maintenance page.
                if (StringExtensionKt.validateUrl(valueOf2) && StringExtensionKt.validateExtension(fileExtensionFromUrl)) {
                    CyviVikViewModel cyviVikViewModel3 = cyviVikActivity.cyviVikViewModel;
                    if (cyviVikViewModel3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
                        throw null;
                    }
                    if (webView != null) {
                        webView.loadUrl("https://pointcard.example/maintenance/webbcd/");
                    }
                    return true;
                }
                return true;
            }
            return false;
        } else {
            // Local URLs open in an external app when one resolves the intent; otherwise the load
            // is silently dropped.
            String url = String.valueOf(webResourceRequest != null ? webResourceRequest.getUrl() : null);
            Uri parse = Uri.parse(url);
            Intrinsics.checkNotNullExpressionValue(parse, "parse(url)");
            Intent intent = new Intent("android.intent.action.VIEW", parse);
            if (intent.resolveActivity(cyviVikActivity.getPackageManager()) != null) {
                cyviVikActivity.startActivity(intent);
            }
            return true;
        }
    }
}
