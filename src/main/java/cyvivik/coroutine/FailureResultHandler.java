package cyvivik.coroutine;

import android.view.View;
import android.webkit.WebView;

import jp.co.valvilio.pointpartner.cyvivik.sdk.R;
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.NetworkMonitor;
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.Result;
import jp.co.valvilio.pointpartner.cyvivik.sdk.view.CyviVikActivity;

/**
 * Observer callback for failure types: network errors show the error page, others hide the
 * progress bar and show a message chosen by current connectivity.
 */
public final class FailureResultHandler extends i6.m_2 implements h6.b_2 {
    public final CyviVikActivity activity;

    public FailureResultHandler(CyviVikActivity cyviVikActivity) {
        super(1);
        this.activity = cyviVikActivity;
    }

    @Override
    public final Object e(Object obj) {
        Result.FailureType failureType = (Result.FailureType) obj;
        // A null value from LiveData is ignored.
        if (failureType != null) {
            Result.FailureType failureType2 = Result.FailureType.NETWORK_ERROR;
            CyviVikActivity cyviVikActivity = this.activity;
            if (failureType == failureType2) {
                WebView webView = cyviVikActivity.webView;
                if (webView != null) {
                    CyviVikActivity.showErrorPage(cyviVikActivity, webView);
                } else {
                    i6.k_2.j("webView");
                    throw null;
                }
            } else {
                NetworkMonitor networkMonitor = cyviVikActivity.networkMonitor;
                if (networkMonitor == null) {
                    i6.k_2.j("networkMonitor");
                    throw null;
                }
                // Non-network failures are reworded by live connectivity, so a server error seen
                // while offline reports no internet.
                if (networkMonitor.isNetworkConnected()) {
                    View view = cyviVikActivity.progressBar;
                    if (view == null) {
                        i6.k_2.j("progressBar");
                        throw null;
                    }
                    view.setVisibility(8);
                    String string = cyviVikActivity.getString(R.string.message_server_error);
                    i6.k_2.d("getString(R.string.message_server_error)", string);
                    cyviVikActivity.showMessage(string);
                } else {
                    View view2 = cyviVikActivity.progressBar;
                    if (view2 == null) {
                        i6.k_2.j("progressBar");
                        throw null;
                    }
                    view2.setVisibility(8);
                    String string2 = cyviVikActivity.getString(R.string.message_no_internet);
                    i6.k_2.d("getString(R.string.message_no_internet)", string2);
                    cyviVikActivity.showMessage(string2);
                }
            }
        }
        return U5.o_2.a;
    }
}
