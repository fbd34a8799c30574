package io.flutter.plugins.sharedpreferences;

/** Holds the error type passed back to Flutter. */
public class Messages {
    public static class FlutterError extends RuntimeException {
        /** The error code and details Flutter receives beside the message. */
        public final String code;
        public final Object details;

        public FlutterError(String code, String message, Object details) {
            // The message goes to RuntimeException, so getMessage returns it.
            super(message);
            this.code = code;
            this.details = details;
        }
    }
}
