/*
 * Sends the details of one failed page load over a Pigeon message channel when run. The messenger
 * and codec come from the registrar of the client instance's handler. The five values are packed
 * in the order the channel expects, and the reply goes to a ReplyHandler that wraps a kind-3
 * MultiCaseFunction.
 */
package app.webview;

import android.webkit.WebView;

import channels.MessageChannel;
import lists.ListUtils;
import messaging.BinaryMessenger;
import messaging.MessageCodec;
import registrar.PigeonRegistrar;

/** Forwards a WebViewClient onReceivedError callback to the Dart side. */
public final class ReceivedErrorTask implements Runnable {

  public final int errorCode;
  public final String description;
  public final String failingUrl;
  public final WebViewClientInstance pigeonInstance;

  public final WebView webView;

  public ReceivedErrorTask(
          WebViewClientInstance pigeonInstance,
          WebView webView,
          int errorCode,
          String description,
          String failingUrl) {
    this.pigeonInstance = pigeonInstance;
    this.webView = webView;
    this.errorCode = errorCode;
    this.description = description;
    this.failingUrl = failingUrl;
  }

  @Override
  public final void run() {
    // The slots are, in order: instance, web view, error code, description, failing URL.
    Object[] args = new Object[5];
    // With kind 3, the callback only reads WebViewClientInstance.marker and returns null.
    MultiCaseFunction callback = new MultiCaseFunction(3);
    WebViewClientApi api = pigeonInstance.handler;
    args[0] = pigeonInstance;
    args[1] = webView;
    PigeonRegistrar registrar = api.pigeonRegistrar;
    MessageCodec codec = registrar.getCodec();
    MessageChannel channel = new MessageChannel(
            (BinaryMessenger) registrar.binaryMessenger,
            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedError",
            codec,
            null);
    // The int code is widened and boxed as a Long before encoding.
    args[2] = (long) errorCode;
    args[3] = description;
    args[4] = failingUrl;
    channel.send(ListUtils.listOf(args), new ReplyHandler(10, callback));
  }
}
