package app.sdk.auth.sms.core;

/** Leaving the screen: to the service page, or closing it without a result. */
public interface AuthNavigationListener {
    void openServiceUrl();

    /**
     * Also reached through goToTab(STEP_CLOSE) and the generic error page.
     */
    void close();
}
