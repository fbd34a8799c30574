package messaging.sdk.push.core.internal;

/** The host app's identity, set by PrivoniaMessaging.initialize before the core starts. */
public final class AppInfo {
    /**
     * Null until set. initializeFromContext fills it only when it is still null.
     */
    public static String packageName;

    private AppInfo() {
    }
}
