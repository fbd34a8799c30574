/*
 * Tests the card top page against the local MemberServer stub. It covers how the page routes at
 * launch from the stored agreement flag and client id, how it fills the card from the member
 * record, and how it reacts to an unpaid or unknown member. Preferences are written before each
 * launch and read by the page during creation, so the prefs call must come before launch. Member
 * loading finishes asynchronously, so await pumps the main looper until page fields such as
 * memberInfoLoading show the answer has been applied.
 */
package jp.co.melsadex.misdocardapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import app.card.core.common.util.AppState;
import app.card.core.common.util.CardStore;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import stubs.MemberServer;

@RunWith(RobolectricTestRunner.class)
public class AP001TopPageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MemberServer.start();
        // The flag is static, so it is reset here to keep one test's launch from leaving messaging
        // marked as initialised for the next.
        AppState.messagingInitialized = false;
    }

    /**
     * commit writes synchronously, so the values are in place before the following launch reads
     * them.
     */
    private void prefs(boolean agreed, String clientId) {
        app.getSharedPreferences(CardStore.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("hasAgreement", agreed).putString("clientId", clientId).commit();
    }

    /** Starts the page as Android does: a page that finishes in onCreate is not resumed. */
    private AP001TopPage launch() {
        ActivityController<AP001TopPage> controller = Robolectric.buildActivity(AP001TopPage.class).create();
        // Only create runs first: if onCreate already called finish, as the routing redirects do,
        // the rest of the lifecycle is skipped and the finishing page is returned for inspection.
        return controller.get().isFinishing() ? controller.get() : controller.start().postCreate(null).resume().visible().get();
    }

    /** Waits for the member server's answer (memberInfoLoading falls back to false). */
    private static void await(AP001TopPage page, BooleanSupplier done) throws InterruptedException {
        // Polls for up to ten seconds. Each round idles the main looper so that results posted
        // from the background request get applied, then sleeps 20 ms so the server thread can
        // progress. The final assert turns a timeout into a test failure instead of a hang.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(AP001TopPage page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void launchRoutesToAgreementThenInviteThenCard() {
        // With no stored agreement, the page finishes at once and starts the agreement page.
        AP001TopPage page = launch();
        assertTrue(page.isFinishing());
        assertEquals(AP101AgreePage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Agreed but with an empty client id, the page starts the invite page instead, with the
        // task above it cleared.
        prefs(true, "");
        page = launch();
        assertTrue(page.isFinishing());
        Intent invite = shadowOf(page).getNextStartedActivity();
        assertEquals(AP002InvitePage.class.getName(), invite.getComponent().getClassName());
        assertTrue((invite.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        prefs(true, "M0001");
        page = launch();
        assertFalse(page.isFinishing());
        assertNotNull(page.findViewById(R.id.card));
        // Reaching the card also stores isRegist as true.
        assertTrue(app.getSharedPreferences(CardStore.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("isRegist", false));
    }

    @Test
    public void cardShowsTheMemberFromTheServer() throws Exception {
        prefs(true, "M0001");
        // A registration id stored in a separate preference file; the end of the test checks that
        // the page sent it to the member server for M0001.
        app.getSharedPreferences("jp.co.privonia.sdk.ma", Context.MODE_PRIVATE).edit().putString("registrationId", "device-1").commit();
        AP001TopPage page = launch();
        // Waits on both the barcode bitmap and the end of loading, so every field read below has
        // been set.
        await(page, () -> CardStore.get(app).barcodeBitmap != null && !page.memberInfoLoading);

        // The card id is shown in groups of four digits with a leading space, while CardStore
        // keeps the plain sixteen digits.
        assertEquals(" 1234 5678 9012 3456", text(page, R.id.barcodeLabel));
        assertEquals("1234", text(page, R.id.pinValueLabel));
        assertEquals("3,500", text(page, R.id.pointLabel));
        assertEquals("500", text(page, R.id.endDate));
        assertEquals("2026/12/31", text(page, R.id.pointDate));
        assertEquals("2026/06/30 まで", text(page, R.id.purchaseDate));
        ListView remainings = page.findViewById(R.id.specialRemainingsTable);
        assertEquals(2, remainings.getAdapter().getCount());
        assertEquals("1200", page.remainingItems.get(0).value);
        assertEquals("2026/03/31", page.remainingItems.get(1).value);
        assertEquals("1234567890123456", CardStore.get(app).getCardId());
        assertNotNull(CardStore.get(app).largeBarcodeBitmap);
        assertEquals("device-1", MemberServer.member("M0001").getString("registrationId"));
        // isMember is stored once a member record has been found, and a news notification channel
        // is created during the launch.
        assertTrue(CardStore.get(app).prefs.getBoolean("isMember", false));
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("Channel01_news"));
        // A member who has paid sees no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());

        // Once loading is done, tapping the barcode opens the barcode dialog fragment; the looper
        // must idle before the fragment's dialog exists.
        page.findViewById(R.id.barcodeImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.barcodeDialog);
        assertTrue(page.barcodeDialog.getDialog().isShowing());
    }

    @Test
    public void memberWithoutAmountsStillShowsTheCard() throws Exception {
        // MemberServer.add returns the id the record is filed under, and that id is stored as the
        // client id; the record has no amount fields.
        prefs(true, MemberServer.add(new JSONObject().put("memberCardId", "1111222233334444").put("pin", "1111")
                .put("point", 10).put("expireDate", "20271231")));
        AP001TopPage page = launch();
        await(page, () -> CardStore.get(app).barcodeBitmap != null && !page.memberInfoLoading);
        assertEquals(" 1111 2222 3333 4444", text(page, R.id.barcodeLabel));
        assertEquals("2027/12/31", text(page, R.id.pointDate));
        // A missing amount leaves its label empty rather than showing zero.
        assertEquals("", text(page, R.id.endDate));
    }

    @Test
    public void unpaidMemberGetsTheNotPayDialogUntilSuppressed() throws Exception {
        prefs(true, "M0002");
        AP001TopPage page = launch();
        await(page, () -> page.notPayDialog != null && page.notPayDialog.getDialog() != null);
        Dialog dialog = page.notPayDialog.getDialog();
        // Ticking the box stores ischeckbox, and dismissing the dialog clears the page's reference
        // to it.
        dialog.findViewById(R.id.notPayCheckBox).performClick();
        assertTrue(CardStore.get(app).prefs.getBoolean("ischeckbox", false));
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.notPayDialog);

        // Loading the member again does not bring the dialog back, because the stored checkbox
        // flag is now set.
        page.getMemberInfo();
        await(page, () -> !page.memberInfoLoading);
        assertNull(page.notPayDialog);
    }

    @Test
    public void missingMemberLeavesTheCardBlank() throws Exception {
        // An id the stub server has no record for.
        prefs(true, "M9999");
        AP001TopPage page = launch();
        await(page, () -> !page.memberInfoLoading);
        assertNull(CardStore.get(app).barcodeBitmap);
        assertEquals("", text(page, R.id.barcodeLabel));
        assertEquals("", text(page, R.id.pointLabel));
        assertFalse(CardStore.get(app).prefs.getBoolean("isMember", false));
        // After the failed load nothing is stored for the card, isMember stays false and
        // needsRefresh is left set.
        assertTrue(page.needsRefresh);

        // Without a barcode, the tap shows a plain alert instead of the barcode dialog, and OK
        // closes it.
        page.findViewById(R.id.barcodeImage).performClick();
        AlertDialog alert = page.alertDialog;
        assertTrue(alert.isShowing());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
    }
}
