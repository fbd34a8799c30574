/*
 * Turns each SMS server answer into the next page or an error. Three callbacks, one per request
 * kind, are made once in the constructor and exposed through public fields, and every failure goes
 * through showError. The phone and PIN callbacks switch loading off; the resend callback leaves it
 * alone. showError chooses by the Volley error type, then the HTTP status, then the JSON "status"
 * field of the body.
 */
package app.sdk.auth.sms.core;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import internal.partner.sdk.pointcard.smsauth.SmsAuthCheckResponse;

/**
 * Drives the pages (phone number, PIN, complete) and turns the SMS server's answers into pages and
 * error dialogs. Input checks and sending the requests are done by SmsAuthActivity on the model.
 */
public class SmsAuthPresenterImpl implements SmsAuthPresenter {
    /** Steps of goToTab: the phone page, closing from the phone page, leaving the PIN page. */
    public static final int STEP_PHONE_INPUT = 1;
    public static final int STEP_CLOSE = 2;
    public static final int STEP_LEAVE_PIN_INPUT = 3;

    public SmsAuthModel model;
    public SmsAuthView view;
    public AnalyticsTracker tracker;
    public SmsAuthModel.Callback resendCallback;
    public SmsAuthModel.Callback phoneNumberCallback;
    public SmsAuthModel.Callback pinCodeCallback;

    public SmsAuthPresenterImpl(SmsAuthModel model, SmsAuthView view, AnalyticsTracker tracker) {
        this.model = model;
        this.view = view;
        this.tracker = tracker;
        // A sent SMS leads to the PIN page; loading is turned off first on either outcome, before
        // any page or dialog.
        phoneNumberCallback = new SmsAuthModel.Callback() {
            @Override
            public void onSuccess() {
                // Reads the view field at call time, so a view assigned to the field later
                // receives the result.
                SmsAuthPresenterImpl.this.view.showLoading(false);
                SmsAuthPresenterImpl.this.view.showPinInputPage();
            }

            @Override
            public void onError(VolleyError error) {
                SmsAuthPresenterImpl.this.view.showLoading(false);
                showError(error);
            }
        };
        pinCodeCallback = new SmsAuthModel.Callback() {
            @Override
            public void onSuccess() {
                SmsAuthPresenterImpl.this.view.showLoading(false);
                // The user is marked authenticated before the complete page, the same order
                // showError keeps for ALREADY_AUTHENTICATED.
                SmsAuthPresenterImpl.this.view.markAuthenticated();
                SmsAuthPresenterImpl.this.view.showCompletePage();
            }

            @Override
            public void onError(VolleyError error) {
                SmsAuthPresenterImpl.this.view.showLoading(false);
                showError(error);
            }
        };
        // Unlike the other two callbacks, this one does not touch the loading state; a successful
        // resend shows the PIN page again.
        resendCallback = new SmsAuthModel.Callback() {
            @Override
            public void onSuccess() {
                SmsAuthPresenterImpl.this.view.showPinInputPage();
            }

            @Override
            public void onError(VolleyError error) {
                showError(error);
            }
        };
    }

    /** The check that let the screen start has passed; the flow begins at the given step. */
    @Override
    public void start(SmsAuthCheckResponse params, int step) {
        // params is not read; only step picks the first page.
        goToTab(step);
    }

    @Override
    public void goToTab(int step) {
        // Only STEP_CLOSE closes. STEP_PHONE_INPUT, STEP_LEAVE_PIN_INPUT and any other value, e.g.
        // 0, show the phone page.
        switch (step) {
            case STEP_CLOSE:
                view.close();
                break;
            case STEP_PHONE_INPUT:
            case STEP_LEAVE_PIN_INPUT:
            default:
                view.showPhoneInputPage();
        }
    }

    /** Maps a failed request to its page or dialog by the server's HTTP status and "status" field. */
    public void showError(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        // Tested before the response: a connection failure or timeout shows the no-network dialog
        // whatever response is attached.
        if (error instanceof NetworkError || error instanceof TimeoutError) {
            view.showNoNetworkError();
            return;
        }
        if (response == null) {
            view.showDefaultError();
            return;
        }
        // Stays "" when the body is not JSON, and optString returns "" for a missing key, so the
        // switch below gets a non-null value and falls to its default.
        String status = "";
        try {
            status = new JSONObject(new String(response.data, StandardCharsets.UTF_8)).optString("status");
        } catch (JSONException e) {
            // Not a JSON answer: only the HTTP status tells.
        }
        // Checked before the status switch: a 503 whose body says INVALID_PIN still shows server
        // down, and MAINTENANCE counts only on a 503.
        if (response.statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
            if ("MAINTENANCE".equals(status)) {
                view.showMaintenanceError();
            } else {
                view.showServerDownError();
            }
            return;
        }
        switch (status) {
            case "INVALID_PHONE_NUMBER":
                view.showPhoneNumberError();
                tracker.trackPhoneNumberError();
                break;
            case "INVALID_PIN":
                view.showPinCodeError();
                tracker.trackPinCodeError();
                break;
            case "PIN_EXPIRED":
                view.showAuthTimeoutError();
                break;
            case "TOO_MANY_ATTEMPTS":
                view.showRetryErrorPage();
                break;
            case "REQUEST_ONGOING":
                view.showPreviousRequestOngoingError();
                break;
            // Marks the user authenticated before the dialog, as a verified PIN does.
            case "ALREADY_AUTHENTICATED":
                view.markAuthenticated();
                view.showAuthenticatedAfterPhoneInputError();
                break;
            case "AUTH_OFF":
                view.showAuthOffError();
                break;
            default:
                // For an unknown or empty status, 500 and up (e.g. 502) shows the generic error
                // page; anything below (e.g. 404) shows the default dialog.
                if (response.statusCode >= 500) {
                    view.showGenericErrorPage();
                } else {
                    view.showDefaultError();
                }
        }
    }
}
