/*
 * One-argument callback for CyviVikActivity whose mode picks the value it handles. Mode 0 starts
 * background token loading, 1 shows an alert, 2 loads a URL into the WebView, 3 launches
 * CyviVikCoroutine, 4 shows or hides the progress bar, 5 applies the header state and any other
 * mode sets the title from a TermsEnum. Every mode ignores null and casts the value to the type it
 * expects, so pairing a mode with the wrong stream throws ClassCastException. The activity views
 * and view model a mode uses must be set before a value arrives.
 */
package cyvivik.coroutine;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelKt;

import java.util.HashMap;

import jp.co.valvilio.pointpartner.cyvivik.sdk.R;
import jp.co.valvilio.pointpartner.cyvivik.sdk.domain.model.ProgressVisibilityEnum;
import jp.co.valvilio.pointpartner.cyvivik.sdk.domain.model.TermsEnum;
import jp.co.valvilio.pointpartner.cyvivik.sdk.view.CyviVikActivity;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class UiEventHandler extends Lambda<Unit> implements Function1<Object, Unit> {
    public final int mode;
    public final CyviVikActivity activity;

    public UiEventHandler(CyviVikActivity cyviVikActivity, int mode) {
        super(1);
        this.mode = mode;
        this.activity = cyviVikActivity;
    }

    @Override
    public final Unit invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                // Token loading runs on Dispatchers.IO in a fresh scope, not
                // viewModelScope, so it is not cancelled with the view model.
                if (((Boolean) obj) != null) {
                    // Any non-null Boolean, false included, starts the job; the value itself is
                    // never read.
                    CyviVikViewModel cyviVikViewModel = this.activity.cyviVikViewModel;
                    if (cyviVikViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
                        throw null;
                    }
                    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TokenLoadJob(cyviVikViewModel, null));
                }
                return unit;
            case 1:
                String message = (String) obj;
                if (message != null) {
                    // Any non-null message, empty text included, opens an alert.
                    this.activity.showAlert(message);
                }
                return unit;
            case 2:
                String url = (String) obj;
                if (url != null) {
                    WebView webView = this.activity.webView;
                    if (webView != null) {
                        // Loads exactly the URL posted, such as the one the web client stores
                        // under the "data" key; break then reaches the same return as the other
                        // modes.
                        webView.loadUrl(url);
                        break;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    }
                }
                break;
            case 3:
                if (((Boolean) obj) != null) {
                    // As in mode 0, false starts the work just as true does.
                    CyviVikViewModel cyviVikViewModel = this.activity.cyviVikViewModel;
                    if (cyviVikViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("cyviVikViewModel");
                        throw null;
                    }
                    // Uses selector 0 in viewModelScope, so it is cancelled when the view model is
                    // cleared; fetchUidAndServiceUrlConfig starts the same class with 1.
                    BuildersKt.launch(ViewModelKt.getViewModelScope(cyviVikViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CyviVikCoroutine(cyviVikViewModel, null, 0));
                }
                return unit;
            case 4:
                Boolean visible = (Boolean) obj;
                if (visible != null) {
                    // True shows the progress bar, false hides it.
                    if (visible) {
                        // A true value with no progressBar assigned throws instead of being
                        // ignored.
                        View view = this.activity.progressBar;
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                            break;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                            throw null;
                        }
                    } else {
                        View view2 = this.activity.progressBar;
                        if (view2 != null) {
                            view2.setVisibility(View.GONE);
                            break;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                            throw null;
                        }
                    }
                }
                break;
            case 5:
                // The web client posts one-entry maps such as {HIDE -> url}, which lead to
                // View.GONE with that URL.
                HashMap header = (HashMap) obj;
                if (header != null) {
                    // HIDE takes precedence. A map without HIDE is treated as SHOW, and if it
                    // lacks SHOW too, String.valueOf gives the text "null" as the URL with
                    // View.VISIBLE.
                    if (header.containsKey(ProgressVisibilityEnum.HIDE)) {
                        CyviVikActivity.updateHeader(this.activity, View.GONE, String.valueOf(header.get(ProgressVisibilityEnum.HIDE)));
                    } else {
                        CyviVikActivity.updateHeader(this.activity, View.VISIBLE, String.valueOf(header.get(ProgressVisibilityEnum.SHOW)));
                    }
                }
                return unit;
            default:
                TermsEnum termsEnum = (TermsEnum) obj;
                if (termsEnum != null) {
                    // Only TERMS shows the terms title; every other TermsEnum value shows the web
                    // view title.
                    if (termsEnum == TermsEnum.TERMS) {
                        TextView textView = this.activity.txtTitle;
                        if (textView != null) {
                            textView.setText(this.activity.getString(R.string.message_terms));
                            break;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("txtTitle");
                            throw null;
                        }
                    } else {
                        TextView textView2 = this.activity.txtTitle;
                        if (textView2 != null) {
                            textView2.setText(this.activity.getString(R.string.message_webView));
                            break;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("txtTitle");
                            throw null;
                        }
                    }
                }
                break;
        }
        // Modes that leave the switch with break, and a null value in those modes, end here with
        // the same Unit.
        return unit;
    }
}
