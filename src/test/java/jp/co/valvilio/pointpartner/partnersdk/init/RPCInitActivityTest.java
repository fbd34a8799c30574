/*
 * Drives the onboarding activity under Robolectric against the stub PartnerServer. Each step is
 * identified by the request code of the next activity started for a result: 1005 for the user
 * guide, 1004 for login and 1002 for terms. Results are fed back with receiveResult. setUp starts
 * the stub and applies the client configuration before every test. next consumes one started
 * activity and checks its code. await runs the main looper until work from other threads has shown
 * up.
 */
package jp.co.valvilio.pointpartner.partnersdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import internal.partner.sdk.common.account.SessionUtils;
import java.util.function.BooleanSupplier;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;
import jp.co.valvilio.pointpartner.partnersdk.userguide.RPCUserGuideActivity;
import jp.co.valvilio.pointpartner.partnersdk.web.RPCTermsAndConditionsRPCWebViewActivity;
import jp.co.valvilio.sdtd.user.ui.LoginWebViewActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import stubs.PartnerServer;

@RunWith(RobolectricTestRunner.class)
public class RPCInitActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Started before each test so that login, code registration and card lookups get answers.
        PartnerServer.start();
        RPCManager.initialize(app).appClient(PartnerServer.CLIENT_ID, PartnerServer.CLIENT_KEY).barcodeClient("bc-id", "bc-key").serviceId("svc").apply();
    }

    @Test
    public void guideThenLoginRegistersTheCodeThenTermsEndTheOnboarding() {
        RPCInitActivity init = Robolectric.buildActivity(RPCInitActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(init);
        // With no account and no guide-shown flag, onboarding begins with the user guide.
        Intent guide = next(shadow, 1005);
        assertEquals(RPCUserGuideActivity.class.getName(), guide.getComponent().getClassName());
        // Button extra 1 is what the guide returns for its login button, so onboarding moves on to
        // login.
        shadow.receiveResult(guide, RESULT_OK, new Intent().putExtra("rakuten.pointcard.intent.extra.BUTTON", 1));

        Intent loginIntent = next(shadow, 1004);
        assertEquals("jid_web", loginIntent.getStringExtra("rakuten.intent.extra.AUTH_ALIAS"));
        // The login activity is built from the very intent onboarding started, then filled with
        // the stub's credentials through text1 and text2 and submitted with button1.
        LoginWebViewActivity login = Robolectric.buildActivity(LoginWebViewActivity.class, loginIntent).setup().get();
        ((TextView) login.findViewById(android.R.id.text1)).setText(PartnerServer.USER);
        ((TextView) login.findViewById(android.R.id.text2)).setText(PartnerServer.PASSWORD);
        login.findViewById(android.R.id.button1).performClick();
        // Submitting finishes the login screen asynchronously, so the test waits for it before
        // reading its result intent.
        await(login::isFinishing);
        shadow.receiveResult(loginIntent, RESULT_OK, shadowOf(login).getResultIntent());

        // The code is registered off the main thread, so the test waits until the next start is
        // queued.
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent terms = next(shadow, 1002);
        assertEquals(RPCTermsAndConditionsRPCWebViewActivity.class.getName(), terms.getComponent().getClassName());
        // After registration the stored account is "acc-" + USER, and the stub holds a card for
        // that account.
        assertEquals("acc-" + PartnerServer.USER, SessionUtils.TaskExecutor.getAccountId(app));
        assertNotNull(PartnerServer.cardOf("acc-" + PartnerServer.USER));

        // The acceptance receiver is called directly; the RESULT_OK that follows ends onboarding.
        new RPCTermsAndConditionsRPCWebViewActivity.TermsAcceptReceiver().onReceive(app, new Intent());
        shadow.receiveResult(terms, RESULT_OK, null);
        await(init::isFinishing);
    }

    @Test
    public void declinedTermsCloseTheOnboarding() {
        // With an account already stored, onboarding skips the guide and login and opens terms
        // first; cancelling terms closes it.
        SessionUtils.TaskExecutor.setAccountId(app, "acc-declines");
        RPCInitActivity init = Robolectric.buildActivity(RPCInitActivity.class).setup().get();
        shadowOf(init).receiveResult(next(shadowOf(init), 1002), RESULT_CANCELED, null);
        await(init::isFinishing);
    }

    @Test
    public void refusedCodeShowsTheConnectionErrorThenTheLoginAgain() {
        // The guide flag is stored without an account prefix because no account is set; with it
        // present, the first step is login.
        app.getSharedPreferences("rpcsdk_preferences", 0).edit().putBoolean(".rpc.user_guide_shown", true).commit();
        RPCInitActivity init = Robolectric.buildActivity(RPCInitActivity.class).setup().get();
        next(shadowOf(init), 1004);
        // The code passed was never issued by the stub, so registration is refused and an error
        // dialog appears.
        init.loadPointCard("never-issued");
        await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().dismiss();
        // Idling after the dismissal lets the dialog's handler start login again and reset the
        // stored account.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginWebViewActivity.class.getName(), next(shadowOf(init), 1004).getComponent().getClassName());
        assertEquals("", SessionUtils.TaskExecutor.getAccountId(app));
    }

    private static Intent next(ShadowActivity shadow, int requestCode) {
        // getNextStartedActivityForResult removes the entry from the queue, so each call consumes
        // one start and the calls must follow the flow's order.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /** Runs the main looper until the condition holds (work on other threads or the stand-in may come first). */
    public static void await(BooleanSupplier condition) {
        // The do-while idles at least once even if the condition already holds. After 10 seconds
        // without success it fails with "timed out". The method is public because the terms test
        // reuses it.
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
        assertTrue("timed out", condition.getAsBoolean());
    }
}
