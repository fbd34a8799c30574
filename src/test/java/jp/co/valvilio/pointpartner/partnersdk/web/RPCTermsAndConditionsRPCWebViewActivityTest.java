/*
 * Checks the terms web view against the stub server. In @Before a user is signed in by posting the
 * stub's credentials to "login" and registering the returned code. Navigations are simulated by
 * calling the WebViewClient's shouldOverrideUrlLoading directly. Reaching the DONE URL stores the
 * mail permission choice and runs the SMS authentication check. The stub's static smsAuthState
 * controls whether that check finds the service up, and @After puts it back to "UP" so a "DOWN"
 * setting never leaks into the next test.
 */
package jp.co.valvilio.pointpartner.partnersdk.web;

import static jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import internal.partner.sdk.pointcard.smsauth.SmsAuthCheckResponse;
import internal.partner.sdk.pointcard.smsauth.SmsAuthSettings;
import java.util.Map;
import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import rpc.sdk.internal.data.service.ConfigProvider;
import rpc.sdk.internal.data.service.ServiceRegistry;
import stubs.PartnerServer;

@RunWith(RobolectricTestRunner.class)
public class RPCTermsAndConditionsRPCWebViewActivityTest {
    /**
     * The completion page; a query of mail_maga=1 carries the user's mail permission choice.
     */
    private static final String DONE = "https://points.example/card/sp/inc/app_sdk/tnc/comple";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        PartnerServer.start();
        RPCManager.initialize(app).appClient(PartnerServer.CLIENT_ID, PartnerServer.CLIENT_KEY).barcodeClient("bc-id", "bc-key").serviceId("svc").apply();
        ServiceRegistry registry = ConfigProvider.INSTANCE.getRegistry();
        // Registering the code from the login reply stores the account "acc-" + USER, which the
        // permission key below depends on.
        registry.registerCode(registry.post("login", Map.of("user", PartnerServer.USER, "password", PartnerServer.PASSWORD)).getString("code"));
    }

    @After
    public void serviceUp() {
        PartnerServer.smsAuthState = "UP";
    }

    @Test
    public void acceptedTermsStoreMailPermissionAndStartSmsAuthentication() {
        RPCTermsAndConditionsRPCWebViewActivity terms = open();
        // The terms page is loaded from the local stub.
        assertEquals("http://127.0.0.1:18083/terms", shadowOf(terms.webView).getLastLoadedUrl());
        // The detail link is intercepted (true is returned) and opened in a separate
        // RPCWebViewActivity rather than in place.
        assertTrue(navigate(terms, "http://127.0.0.1:18083/terms/detail"));
        assertEquals(RPCWebViewActivity.class.getName(), shadowOf(terms).getNextStartedActivityForResult().intent.getComponent().getClassName());

        navigate(terms, DONE + "?mail_maga=1");
        // With mail_maga=1, the flag "<account>.rpc.register_permission" is set.
        assertTrue(app.getSharedPreferences("rpcsdk_preferences", 0).getBoolean("acc-" + PartnerServer.USER + ".rpc.register_permission", false));
        // The SMS check runs asynchronously, so the test waits until the next activity start is
        // queued.
        await(() -> shadowOf(terms).peekNextStartedActivityForResult() != null);
        Intent sms = shadowOf(terms).getNextStartedActivityForResult().intent;
        assertEquals(SmsAuthActivity.class.getName(), sms.getComponent().getClassName());
        // The check answer travels as the serializable extra "checkSmsAuthExtra".
        assertEquals("SUCCESS", ((SmsAuthCheckResponse) sms.getSerializableExtra("checkSmsAuthExtra")).status);
        shadowOf(terms).receiveResult(sms, Activity.RESULT_OK, null);
        // RESULT_OK from SMS authentication makes the terms activity end with RESULT_OK as well.
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
    }

    @Test
    public void unavailableSmsAuthStopsWhenRequiredAndLetsThroughWhenNot() {
        PartnerServer.smsAuthState = "DOWN";
        RPCTermsAndConditionsRPCWebViewActivity terms = open();
        navigate(terms, DONE);
        // With the service down while SMS authentication is required, completion shows the
        // server-down message, and its positive button finishes the activity.
        assertEquals(app.getString(R.string.rpcsdk_sms_auth_error_server_down), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(terms.isFinishing());

        // Once SMS authentication is not required, the same down state lets terms complete with
        // RESULT_OK.
        SmsAuthSettings.setRequired(app, false);
        RPCTermsAndConditionsRPCWebViewActivity again = open();
        navigate(again, DONE);
        await(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    private static RPCTermsAndConditionsRPCWebViewActivity open() {
        return Robolectric.buildActivity(RPCTermsAndConditionsRPCWebViewActivity.class).setup().get();
    }

    private static boolean navigate(RPCWebViewActivity activity, String url) {
        // A true return means the activity handled the URL itself instead of letting the WebView
        // load it.
        return shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, url);
    }

    private static String dialogMessage() {
        // Waits for an AlertDialog specifically, since the message view is read from that dialog
        // type.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
