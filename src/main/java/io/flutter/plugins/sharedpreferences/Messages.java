package io.flutter.plugins.sharedpreferences;

/** Holds the error type passed back to Flutter. */
public class Messages {
    public static class FlutterError extends RuntimeException {}
}
