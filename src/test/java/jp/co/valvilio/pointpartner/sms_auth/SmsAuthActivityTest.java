/*
 * Runs the SMS authentication activity against the stub SmsAuthServer, which is started once for
 * the class. The view pager holds the phone page (0), the PIN page (1) and the completion page
 * (2). Each test types into a field, clicks, idles the main looper, then polls with await until
 * the stub's answer shows up. Error dialogs are found as fragments by tag. Maintenance mode is
 * switched off after every test, and each test uses its own phone number when it queries the stub
 * for issued PINs.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import internal.partner.sdk.pointcard.smsauth.SmsAuthCheckResponse;
import jp.co.valvilio.pointpartner.partnersdk.R;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.SmsAuthServer;

@RunWith(RobolectricTestRunner.class)
public class SmsAuthActivityTest {

    @BeforeClass
    public static void startServer() {
        SmsAuthServer.start();
    }

    @After
    public void endMaintenance() {
        // Clears maintenance mode so that one test's setting does not reach later tests.
        SmsAuthServer.setMaintenance(false);
    }

    /** Started as the terms page starts it, with the check answer as extra. */
    private SmsAuthActivity start() {
        // The check answer is built the way the terms page passes it on, with status "SUCCESS".
        SmsAuthCheckResponse check = new SmsAuthCheckResponse();
        check.status = "SUCCESS";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsAuthActivity.class)
                .putExtra("checkSmsAuthExtra", check);
        return Robolectric.buildActivity(SmsAuthActivity.class, intent).setup().get();
    }

    private static void enter(Activity activity, int field, String text, int button) {
        ((EditText) activity.findViewById(field)).setText(text);
        activity.findViewById(button).performClick();
        // Idling lets the click's main-thread work run before the caller checks or waits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike the onboarding test's await, this version checks before idling and sleeps 50 ms
     * between passes, giving the request threads time to answer. It fails without a message after
     * 10 seconds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean dialog(SmsAuthActivity activity, String tag) {
        // A non-null fragment under the tag means that dialog has been added.
        return activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    @Test
    public void phoneThenIssuedPinCompletesWithResultOkAndBroadcast() throws Exception {
        final List<Intent> broadcasts = new ArrayList<>();
        // Listens on the local broadcast manager for the completion action, so the broadcast can
        // be checked afterwards.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("rakuten.intent.action.AUTHENTICATION_COMPLETE"));
        final SmsAuthActivity activity = start();

        // The hyphenated number is entered, while the stub is queried below by "09011112222"
        // without hyphens.
        enter(activity, R.id.sms_auth_phone_input, "090-1111-2222", R.id.sms_auth_phone_send);
        await(() -> activity.viewPager.getCurrentItem() == 1);
        // Submits the PIN the stub issued for this number, so verification succeeds.
        enter(activity, R.id.sms_auth_pin_input, SmsAuthServer.pinFor("09011112222"), R.id.sms_auth_pin_submit);
        await(() -> activity.viewPager.getCurrentItem() == 2);

        assertTrue(SmsAuthServer.isVerified("09011112222"));
        // On the completion page the third tab is selected, the first tab is disabled and the
        // close button is hidden.
        assertEquals(2, activity.tabLayout.selectedTab.position);
        assertFalse(activity.tabLayout.slidingTabStrip.getChildAt(0).isEnabled());
        assertEquals(View.INVISIBLE, activity.closeButton.getVisibility());
        assertTrue(broadcasts.get(0).getBooleanExtra("rakuten.intent.extra.AUTHENTICATED", false));

        activity.findViewById(R.id.sms_auth_complete_done).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void tenDigitNumberShowsPhoneErrorWithoutSending() {
        SmsAuthActivity activity = start();
        // A ten-digit number is rejected locally: the error dialog appears, the stub issues no PIN
        // and the pager stays on the phone page.
        enter(activity, R.id.sms_auth_phone_input, "0901112222", R.id.sms_auth_phone_send);
        assertTrue(dialog(activity, "ErrorPhoneNumberDialog"));
        assertNull(SmsAuthServer.pinFor("0901112222"));
        assertEquals(0, activity.viewPager.getCurrentItem());
    }

    @Test
    public void wrongPinShowsPinErrorAndTooManyShowRetryPage() throws Exception {
        final SmsAuthActivity activity = start();
        enter(activity, R.id.sms_auth_phone_input, "09033334444", R.id.sms_auth_phone_send);
        await(() -> activity.viewPager.getCurrentItem() == 1);
        // Picks a PIN that is sure to differ from the issued one: 111111 if the issue was 000000,
        // otherwise 000000.
        String wrong = SmsAuthServer.pinFor("09033334444").equals("000000") ? "111111" : "000000";

        enter(activity, R.id.sms_auth_pin_input, wrong, R.id.sms_auth_pin_submit);
        await(() -> dialog(activity, "ErrorPinCodeDialog"));
        assertEquals(1, activity.viewPager.getCurrentItem());

        // Two more wrong entries make three in all, after which the error container with the retry
        // button appears; retry hides it and returns to the phone page.
        enter(activity, R.id.sms_auth_pin_input, wrong, R.id.sms_auth_pin_submit);
        enter(activity, R.id.sms_auth_pin_input, wrong, R.id.sms_auth_pin_submit);
        await(() -> activity.errorContainer.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.sms_auth_retry).performClick();
        assertEquals(View.GONE, activity.errorContainer.getVisibility());
        assertEquals(0, activity.viewPager.getCurrentItem());
    }

    @Test
    public void maintenanceAnswerShowsMaintenanceDialog() throws Exception {
        // Set before the phone is sent, so the send gets the maintenance answer and no PIN is
        // issued.
        SmsAuthServer.setMaintenance(true);
        final SmsAuthActivity activity = start();
        enter(activity, R.id.sms_auth_phone_input, "09055556666", R.id.sms_auth_phone_send);
        await(() -> dialog(activity, "ErrorMaintenanceDialog"));
        assertNull(SmsAuthServer.pinFor("09055556666"));
    }

    @Test
    public void backLeavesPinPageThenClosesWithoutResult() throws Exception {
        final SmsAuthActivity activity = start();
        enter(activity, R.id.sms_auth_phone_input, "09077778888", R.id.sms_auth_phone_send);
        await(() -> activity.viewPager.getCurrentItem() == 1);
        assertNotNull(SmsAuthServer.pinFor("09077778888"));

        // The first back press returns from the PIN page to the phone page; the second finishes
        // the activity with RESULT_CANCELED.
        activity.onBackPressed();
        assertEquals(0, activity.viewPager.getCurrentItem());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
