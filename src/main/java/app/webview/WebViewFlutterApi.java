package app.webview;

import core.LazyValue;
import factories.CodecFactory;
import messaging.BinaryMessenger;

/** Holds the messenger used to send messages to the Flutter side. */
public final class WebViewFlutterApi {
  /** Lazily created codec used by WebViewFlutterApi. */
  public static final LazyValue codec;

  public final BinaryMessenger binaryMessenger;

  static {
    codec = new LazyValue(new CodecFactory(3));
  }

  public WebViewFlutterApi(BinaryMessenger argBinaryMessenger) {
    // Stored as given with no null check; callers pass the messenger that reaches the Flutter
    // side.
    this.binaryMessenger = argBinaryMessenger;
  }
}
