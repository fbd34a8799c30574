package rpc.sdk.internal.app.screen.init;

/**
 * The point card init screen as its presenter drives it.
 */
public interface InitView {
    void showProgress();

    void showTerms();

    /**
     * PointCardCallback calls this once a code registration returns an account.
     */
    void checkAcceptance();

    void showConnectionError();

    void launchLogin();

    void loadPointCard(String code);

    void showUserGuide();

    void openPointCardSetup();

    void finishAfterCheck();

    void closeScreen();
}
