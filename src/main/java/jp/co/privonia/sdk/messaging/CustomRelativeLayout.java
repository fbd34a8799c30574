/*
 * Consumes every back-key event itself instead of passing it to the parent. When the back key is
 * released after a press, it steps the WebView with the named id back if it has history, then
 * calls the back-key listener held by the messaging core. Other keys take the normal dispatch
 * path.
 */
package jp.co.privonia.sdk.messaging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import e.b.a.a.c.o.o;

import messaging.sdk.push.core.internal.BackKeyListener;
import messaging.sdk.push.core.internal.MessagingCore;

public class CustomRelativeLayout extends RelativeLayout {

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set on the first back press and never cleared here, so every later release acts, whether or
     * not it follows a fresh press.
     */
    public boolean backKeyPressed = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                backKeyPressed = true;
            }
            if (backKeyPressed) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    WebView webView = findViewById(o.a(getContext(), "jp_co_privonia_messaging_sdk_webview", "id"));
                    if (webView != null) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        }
                    }
                    BackKeyListener backKeyListener = MessagingCore.instance.backKeyListener;
                    if (backKeyListener != null) {
                        backKeyListener.onBackKey();
                    }
                }
            }
            // True is returned for presses and releases alike, even when nothing acted, so the
            // host never receives the back key.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
