package app.sdk.auth.sms.core;

/** The error dialogs the presenter shows for bad input and for the SMS server's answers. */
public interface AuthErrorListener {
    void showPhoneNumberError();

    void showPinCodeError();

    void showServerDownError();

    void showNoNetworkError();

    void showDefaultError();

    void showMaintenanceError();

    void showAuthOffError();

    /**
     * Used for ALREADY_AUTHENTICATED; the presenter calls markAuthenticated just before it.
     */
    void showAuthenticatedAfterPhoneInputError();

    void showPreviousRequestOngoingError();

    void showAuthTimeoutError();
}
