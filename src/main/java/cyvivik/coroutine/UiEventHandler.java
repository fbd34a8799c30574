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

/**
 * One observer class for several LiveData streams; mode picks which stream's value type and action
 * apply.
 */
public final class UiEventHandler extends i6.m_2 implements h6.b_2 {
    public final int mode;
    public final CyviVikActivity activity;

    public UiEventHandler(CyviVikActivity cyviVikActivity, int i) {
        super(1);
        this.mode = i;
        this.activity = cyviVikActivity;
    }

    @Override
    public final Object e(Object obj) {
        U5.o_2 unit = U5.o_2.a;
        switch (this.mode) {
            case 0:
                // Token loading runs on the G7.e_2.Z dispatcher in a fresh scope, not
                // viewModelScope, so it is not cancelled with the view model.
                if (((Boolean) obj) != null) {
                    CyviVikViewModel cyviVikViewModel = this.activity.cyviVikViewModel;
                    if (cyviVikViewModel == null) {
                        i6.k_2.j("cyviVikViewModel");
                        throw null;
                    }
                    G7.f_2 dispatcher = z7.C_2.a;
                    z7.v_2.j(z7.v_2.a(G7.e_2.Z), null, new TokenLoadJob(cyviVikViewModel, null), 3);
                }
                return unit;
            case 1:
                // Nulls are ignored in every mode; a LiveData cleared to null triggers nothing.
                String str = (String) obj;
                if (str != null) {
                    int i = CyviVikActivity.RESULT_CODE;
                    this.activity.showMessage(str);
                }
                return unit;
            case 2:
                String str2 = (String) obj;
                if (str2 != null) {
                    WebView webView = this.activity.webView;
                    if (webView != null) {
                        webView.loadUrl(str2);
                        break;
                    } else {
                        i6.k_2.j("webView");
                        throw null;
                    }
                }
                break;
            case 3:
                if (((Boolean) obj) != null) {
                    CyviVikViewModel cyviVikViewModel2 = this.activity.cyviVikViewModel;
                    if (cyviVikViewModel2 == null) {
                        i6.k_2.j("cyviVikViewModel");
                        throw null;
                    }
                    // This coroutine runs in viewModelScope and is cancelled when the view model
                    // is cleared.
                    z7.v_2.j(ViewModelKt.getViewModelScope(cyviVikViewModel2), null, new CyviVikCoroutine(cyviVikViewModel2, null, 0), 3);
                }
                return unit;
            case 4:
                Boolean bool = (Boolean) obj;
                if (bool != null) {
                    boolean booleanValue = bool.booleanValue();
                    // True shows the progress bar, false hides it; visibility values 0 and 8 are
                    // VISIBLE and GONE.
                    if (booleanValue) {
                        View view = this.activity.progressBar;
                        if (view != null) {
                            view.setVisibility(0);
                            break;
                        } else {
                            i6.k_2.j("progressBar");
                            throw null;
                        }
                    } else {
                        View view2 = this.activity.progressBar;
                        if (view2 != null) {
                            view2.setVisibility(8);
                            break;
                        } else {
                            i6.k_2.j("progressBar");
                            throw null;
                        }
                    }
                }
                break;
            case 5:
                HashMap hashMap = (HashMap) obj;
                if (hashMap != null) {
                    ProgressVisibilityEnum progressVisibilityEnum = ProgressVisibilityEnum.HIDE;
                    // HIDE takes precedence; if neither key exists the header is shown with the
                    // text "null".
                    if (hashMap.containsKey(progressVisibilityEnum)) {
                        CyviVikActivity.updateHeader(this.activity, 8, String.valueOf(hashMap.get(progressVisibilityEnum)));
                    } else {
                        CyviVikActivity.updateHeader(this.activity, 0, String.valueOf(hashMap.get(ProgressVisibilityEnum.SHOW)));
                    }
                }
                return unit;
            default:
                // Any mode not listed above is treated as a title stream: TERMS shows the terms
                // title, any other value the web view title.
                TermsEnum termsEnum = (TermsEnum) obj;
                if (termsEnum != null) {
                    TermsEnum termsEnum2 = TermsEnum.TERMS;
                    if (termsEnum == termsEnum2) {
                        TextView textView = this.activity.txtTitle;
                        if (textView != null) {
                            textView.setText(this.activity.getString(R.string.message_terms));
                            break;
                        } else {
                            i6.k_2.j("txtTitle");
                            throw null;
                        }
                    } else {
                        TextView textView2 = this.activity.txtTitle;
                        if (textView2 != null) {
                            textView2.setText(this.activity.getString(R.string.message_webView));
                            break;
                        } else {
                            i6.k_2.j("txtTitle");
                            throw null;
                        }
                    }
                }
                break;
        }
        return unit;
    }
}
