/*
 * Function observer that turns a Result.FailureType into feedback on CyviVikActivity.
 * NETWORK_ERROR loads the error page into the activity's WebView. Any other failure hides the
 * progress bar and shows an alert whose text depends on whether the device is connected at that
 * moment. A null value does nothing, and each activity field it touches must already be
 * initialised, or an UninitializedPropertyAccessException is thrown.
 */
package cyvivik.coroutine;

import android.view.View;
import android.webkit.WebView;

import jp.co.valvilio.pointpartner.cyvivik.sdk.R;
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.NetworkMonitor;
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.Result;
import jp.co.valvilio.pointpartner.cyvivik.sdk.view.CyviVikActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FailureResultHandler extends Lambda<Unit> implements Function1<Object, Unit> {
    public final CyviVikActivity activity;

    public FailureResultHandler(CyviVikActivity cyviVikActivity) {
        super(1);
        this.activity = cyviVikActivity;
    }

    @Override
    public final Unit invoke(Object obj) {
        // The cast throws ClassCastException if this handler observes a stream of another type.
        Result.FailureType failureType = (Result.FailureType) obj;
        if (failureType != null) {
            CyviVikActivity cyviVikActivity = this.activity;
            // Enum constants are singletons, so an identity check is enough here.
            if (failureType == Result.FailureType.NETWORK_ERROR) {
                WebView webView = cyviVikActivity.webView;
                if (webView != null) {
                    CyviVikActivity.loadErrorPage(cyviVikActivity, webView);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
            } else {
                NetworkMonitor networkMonitor = cyviVikActivity.networkMonitor;
                if (networkMonitor == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("networkMonitor");
                    throw null;
                }
                // The same non-network failure reads as a server error when connected and as a
                // missing connection when not, judged when the value arrives.
                if (networkMonitor.isNetworkConnected()) {
                    View view = cyviVikActivity.progressBar;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                        throw null;
                    }
                    // The spinner is hidden before the alert in both branches, so it does not stay
                    // visible behind the dialog.
                    view.setVisibility(View.GONE);
                    String message = cyviVikActivity.getString(R.string.message_server_error);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.message_server_error)");
                    cyviVikActivity.showAlert(message);
                } else {
                    View view = cyviVikActivity.progressBar;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                        throw null;
                    }
                    view.setVisibility(View.GONE);
                    String message = cyviVikActivity.getString(R.string.message_no_internet);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.message_no_internet)");
                    cyviVikActivity.showAlert(message);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
