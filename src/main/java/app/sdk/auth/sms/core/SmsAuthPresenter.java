package app.sdk.auth.sms.core;

import internal.partner.sdk.pointcard.smsauth.SmsAuthCheckResponse;

public interface SmsAuthPresenter {

    /** Starts the flow at the given step (see SmsAuthPresenterImpl). */
    void start(SmsAuthCheckResponse params, int step);

    /**
     * step is one of the STEP_ constants; unknown values show the phone page.
     */
    void goToTab(int step);

    /** The SMS screen as the presenter drives it. */
    interface SmsAuthView extends AuthErrorListener, AuthNavigationListener {
        void showPhoneInputPage();

        void showPinInputPage();

        void showCompletePage();

        void openHelpPage();

        /**
         * The phone and PIN callbacks turn it off on either outcome; the resend callback never
         * changes it.
         */
        void showLoading(boolean loading);

        void showGenericErrorPage();

        void showRetryErrorPage();

        void markAuthenticated();

        void finishAuthentication();
    }
}
