/*
 * Shows the terms page in the web view and turns reaching the terms-complete page into an SMS
 * authentication check. handleUrl intercepts every link: a completion URL stores a per-account
 * registration flag, shows a progress dialog and calls SmsAuthApi with this activity as callback,
 * while any other link opens in a new RPCWebViewActivity. onAuthResult and onRequestError receive
 * the outcome: success registers TermsAcceptReceiver and starts SmsAuthActivity for request 12,
 * and failures show a dialog. The completing flag blocks link handling while a check or the SMS
 * flow is pending and is cleared on each failure path. An OK result from SmsAuthActivity finishes
 * this activity with RESULT_OK.
 */
package jp.co.valvilio.pointpartner.partnersdk.web;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import internal.partner.sdk.common.account.SessionUtils;
import internal.partner.sdk.pointcard.app.UrlProvider;
import internal.partner.sdk.pointcard.smsauth.ServerDownClickListener;
import internal.partner.sdk.pointcard.smsauth.SmsAuthApi;
import internal.partner.sdk.pointcard.smsauth.SmsAuthCheck;
import internal.partner.sdk.pointcard.smsauth.SmsAuthCheckResponse;
import internal.partner.sdk.pointcard.smsauth.SmsAuthSettings;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;

/**
 * RPCWebViewActivity subclass for the terms and conditions page. When the terms
 * are completed, the SMS authentication check is started.
 */
public class RPCTermsAndConditionsRPCWebViewActivity extends RPCWebViewActivity implements SmsAuthCheck.Callback {

    /**
     * A URL counts as completion when it starts with the first value or contains the second
     * anywhere.
     */
    private static final String TNC_COMPLETE_URL = "https://points.example/card/sp/inc/app_sdk/tnc/comple";
    private static final String TNC_COMPLETE_URL2 = "https://cards.example/sp/inc/app_sdk/tnc/comple";

    /**
     * Created in onCreate but registered only after a successful check.
     */
    public TermsAcceptReceiver receiver;
    public ProgressDialog progressDialog;
    /**
     * True from completion until a failure or cancellation; while set, handleUrl swallows every
     * URL.
     */
    public boolean completing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new TermsAcceptReceiver();
    }

    @Override
    public void onDestroy() {
        // Unregistered here as well as on the failure paths.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public final String getUrl() {
        // RPCManager's test mode picks which terms URL UrlProvider returns.
        return UrlProvider.getTermsUrl(RPCManager.INSTANCE.isTestMode());
    }

    @Override
    public final boolean handleUrl(String url) {

        // Returning true stops the web view from loading the URL, so the page stays put while the
        // check runs.
        if (completing) {
            return true;
        }

        if (url.startsWith(TNC_COMPLETE_URL) || url.contains(TNC_COMPLETE_URL2)) {
            // Terms completed: store the permission flag and check the SMS authentication.
            completing = true;
            showProgress(true);

            // The mail_maga=1 parameter decides the flag; any other value or its absence stores
            // false.
            boolean isRegistration = url.contains("mail_maga=1");

            // Update the registration permission flag
            SharedPreferences.Editor edit = getSharedPreferences("rpcsdk_preferences", MODE_PRIVATE).edit();
            // The key is the account id followed by .rpc.register_permission, so each account
            // keeps its own flag.
            edit.putBoolean(SessionUtils.TaskExecutor.getAccountId(RPCTermsAndConditionsRPCWebViewActivity.this) +
                    ".rpc.register_permission", isRegistration);
            edit.apply();

            // The outcome comes back through onAuthResult on a response or onRequestError on a
            // failed call.
            SmsAuthApi.INSTANCE.checkSmsAuth(this);
        } else {
            // Other links open in a plain RPCWebViewActivity titled with the card title string;
            // returning true below keeps this web view from loading them.
            Intent intent = new Intent(RPCTermsAndConditionsRPCWebViewActivity.this, RPCWebViewActivity.class);
            intent.setData(Uri.parse(url));
            intent.putExtra("rpcsdk.intent.extra.TITLE", RPCTermsAndConditionsRPCWebViewActivity
                    .this.getString(R.string.rpcsdk_r_point_card_title));

            startActivity(intent);
        }

        return true;
    }

    @Override
    public final void onAuthResult(SmsAuthCheckResponse response) {

        showProgress(false);

        // Only the exact status SUCCESS counts; a null response or null status is a failure.
        boolean success = response != null && response.status != null && "SUCCESS".equals(response.status);
        if (success) {

            // Request to SMS auth is successful, now start the SMS Auth flow.
            LocalBroadcastManager.getInstance(RPCTermsAndConditionsRPCWebViewActivity.this)
                    .registerReceiver(receiver, new IntentFilter("rakuten.intent.action.AUTHENTICATION_COMPLETE"));

            // The receiver is registered before the SMS activity starts, so a completion broadcast
            // sent during that flow reaches it.
            Intent intent = new Intent(RPCTermsAndConditionsRPCWebViewActivity.this, SmsAuthActivity.class);
            intent.putExtra("checkSmsAuthExtra", response);

            // Request code 12 is the one onActivityResult looks for.
            startActivityForResult(intent, 12);
        } else {
            // Handle the returned status
            completing = false;
            // completing has just been reset, so a later completion URL can start the check again.
            AlertDialog.Builder error;
            if (response != null && response.status != null) {
                // MAINTENANCE gets its own title and message; any other status gets the generic
                // message.
                switch (response.status) {
                    case "MAINTENANCE":
                        error = new AlertDialog.Builder(this, R.style.RPCSDKSMSAuthTheme_Dialog_Alert);
                        error.setTitle(R.string.rpcsdk_sms_auth_error_maintenance_title);
                        error.setMessage(R.string.rpcsdk_sms_auth_error_maintenance_message);
                        break;
                    default:
                        error = new AlertDialog.Builder(this, R.style.RPCSDKSMSAuthTheme_Dialog_Alert);
                        error.setMessage(R.string.rpcsdk_sms_auth_error_api_other_errors);
                        break;
                }
            } else {
                // any other errors
                error = new AlertDialog.Builder(this, R.style.RPCSDKSMSAuthTheme_Dialog_Alert);
                error.setMessage(R.string.rpcsdk_sms_auth_error_api_other_errors);
            }
            // OK only closes the dialog; the user stays on the terms page.
            error.setPositiveButton(R.string.rpcsdk_sms_auth_option_ok, null);
            error.show();
        }

    }

    /**
     * Receives the authentication complete broadcast and marks the terms as accepted.
     */
    public static final class TermsAcceptReceiver extends BroadcastReceiver {

        /**
         * Writes two flags: the per-account terms flag, and a user-guide-shown flag whose key has
         * no account prefix, so one value is shared by all accounts.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            String accountId = SessionUtils.TaskExecutor.getAccountId(context);

            // Update preferences to mark if Terms and Conditions are accepted
            SharedPreferences.Editor editor = context
                    .getSharedPreferences("rpcsdk_preferences", MODE_PRIVATE).edit();
            editor.putBoolean(accountId + ".rpc.terms_conditions",
                    true);
            editor.apply();
            SharedPreferences preferences = context.getSharedPreferences("rpcsdk_preferences", MODE_PRIVATE);
            SharedPreferences.Editor editPreferences = preferences.edit();
            editPreferences.putBoolean(".rpc.user_guide_shown", true);
            editPreferences.apply();
        }
    }

    @Override
    public final void onRequestError(VolleyError error) {
        // There was a failure in calling the SMS auth API
        showProgress(false);
        AlertDialog.Builder errorDialog;
        completing = false;

        NetworkResponse errorResponse = error.networkResponse;
        // When networkResponse.statusCode is 503 and SMS auth is not required, the flow ends as accepted
        // with no dialog. The receiver is detached first.
        if (errorResponse != null && errorResponse.statusCode == 503 && !SmsAuthSettings.isRequired(this)) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            setResult(RESULT_OK);
            finish();
            return;
        }
        // Network errors get the network-down message. A 503 with SMS auth required gets the
        // server-down dialog and its own OK handler. Everything else gets the generic message.
        if (error instanceof NetworkError) {
            // NetworkError is tested first, so only the 503 early exit above takes priority over
            // the network-down message.
            errorDialog = new AlertDialog.Builder(this, R.style.RPCSDKSMSAuthTheme_Dialog_Alert);
            errorDialog.setMessage(R.string.rpcsdk_sms_auth_error_network_down);
            errorDialog.setPositiveButton(R.string.rpcsdk_sms_auth_option_ok, null);
        } else {
            // A 503 reaching this point implies SMS auth is required, since the other 503 case has
            // already returned.
            if (SmsAuthSettings.isRequired(this) && error.networkResponse != null && error.networkResponse.statusCode == 503) {
                errorDialog = new AlertDialog.Builder(this, R.style.RPCSDKSMSAuthTheme_Dialog_Alert);
                // Resetting the title
                errorDialog.setTitle(null);
                errorDialog.setMessage(R.string.rpcsdk_sms_auth_error_server_down);
                // ServerDownClickListener handles OK here instead of a plain dismiss.
                errorDialog.setPositiveButton(R.string.rpcsdk_sms_auth_option_ok, new ServerDownClickListener());
            } else {
                errorDialog = new AlertDialog.Builder(this, R.style.RPCSDKSMSAuthTheme_Dialog_Alert);
                errorDialog.setMessage(R.string.rpcsdk_sms_auth_error_api_other_errors);
                errorDialog.setPositiveButton(R.string.rpcsdk_sms_auth_option_ok, null);
            }
        }
        errorDialog.show();

    }

    /**
     * Show a ProgressDialog for the current screen.
     *
     * @param isVisible Arguments passed to this method 'true' will show the dialog
     */
    public final void showProgress(boolean isVisible) {
        // Any earlier dialog is dismissed first so at most one is open; showProgress(false) only
        // dismisses.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (isVisible) {
            // An indeterminate dialog with no title and the loading text.
            progressDialog = ProgressDialog.show(this, null, getString(R.string.rpcsdk_loading), true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the SMS auth request started in onAuthResult is handled here; other codes go to the
        // superclass.
        if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
                // Zero for both transition resources drops the closing animation.
                overridePendingTransition(0, 0);
            } else {
                // A cancelled or failed SMS auth turns completion handling back on; the next try
                // registers the receiver again.
                LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
                completing = false;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
