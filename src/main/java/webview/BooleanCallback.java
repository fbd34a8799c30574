/*
 * WebView value callback that, on each value, passes the boolean fixed at construction to its
 * ResultReceiver.
 */
package webview;

import callbacks.ResultReceiver;

import android.webkit.ValueCallback;

public final class BooleanCallback implements ValueCallback {
    public final ResultReceiver target;
    public final boolean flag;

    public BooleanCallback(ResultReceiver target, boolean flag) {
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // A non-null value that is not a Boolean throws ClassCastException here, so target is not
        // called.
        Boolean result = (Boolean) value;
        target.accept(this.flag);
    }
}
