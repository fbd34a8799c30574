/*
 * Tests the settings page, the usage page and the member change pages against local
 * MemberSettingsServer, RegistrationServer and MemberServer instances. setUp starts two of the
 * servers, seeds the MemberServer record for CARD with notice on and a name, and stores CARD in
 * the card preferences so every page loads that member. Server answers arrive asynchronously, so
 * the tests wait with await, which idles the main looper between 20 ms sleeps and fails after 10
 * s. The dialog helpers read and confirm the latest dialog, and next takes the started intents in
 * order.
 */
package jp.co.melsadex.misdocardapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.card.core.common.util.CardStore;
import internal.partner.sdk.common.account.SessionUtils;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;
import stubs.MemberServer;
import stubs.MemberSettingsServer;
import stubs.RegistrationServer;

/** Settings (AP501, AP502) and the member change (AP504, AP505) against the member stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Sixteen digits, so it passes the member change card check; the mail subject is also expected
     * to contain it.
     */
    private static final String CARD = "1234567890123456";

    @Before
    public void setUp() throws Exception {
        MemberSettingsServer.start();
        RegistrationServer.start();
        // The seeded notice flag of true is why the toggle starts out selected, and the seeded
        // name is the one the edit page fills in.
        MemberServer.byCard(CARD).put("notice", true).put("name", "Taro");
        storeCard(CARD);
    }

    private static void storeCard(String card) {
        // Uses the application context so it works before any page exists; commit writes
        // synchronously, so the next page built reads the new card.
        CardStore.get(RuntimeEnvironment.getApplication()).prefs.edit().putString("cardId", card).commit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Idles before the first check and after each sleep, so a condition that is already true
        // returns without sleeping.
        for (idle(); !done.getAsBoolean(); idle()) {
            // Fails with "timed out" once 10 s have passed and the condition is still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static String dialogMessage() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void dialogOk() {
        // The extra idle before the click makes sure a dialog shown through a posted task exists
        // before it is cast and clicked.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Intent next(Activity page) {
        return shadowOf(page).getNextStartedActivity();
    }

    private static String page(Intent intent) {
        // The class name of the page the intent targets.
        return intent.getComponent().getClassName();
    }

    @Test
    public void noticeToggleReflectsAndSwitchesTheServerFlagBothWays() throws Exception {
        AP501SettingPage page = Robolectric.buildActivity(AP501SettingPage.class).setup().get();
        ImageButton notice = page.findViewById(R.id.noticeButton);
        // The selected state follows the server's flag once it loads, which is true from setUp.
        await(notice::isSelected);

        // Each tap flips the flag on the server, and the button's state changes only after the
        // answer, so the test waits before reading the server.
        notice.performClick();
        await(() -> !notice.isSelected());
        assertFalse(MemberSettingsServer.notice(CARD));

        notice.performClick();
        await(notice::isSelected);
        assertTrue(MemberSettingsServer.notice(CARD));
    }

    @Test
    public void contactActionsOpenAfterConfirmingAndButtonsOpenTheirPages() throws Exception {
        AP501SettingPage page = Robolectric.buildActivity(AP501SettingPage.class).setup().get();
        // The call action asks first: nothing starts until the dialog is confirmed, then a dial
        // intent carries the tel: URI.
        page.onCallButton(null);
        assertNull(next(page));
        dialogOk();
        Intent dial = next(page);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0000000000", dial.getDataString());

        // The web action also asks before it opens the news page URL.
        page.onWebButton(null);
        dialogOk();
        assertEquals("http://127.0.0.1:18081/company/news/", next(page).getDataString());

        // Mail opens without asking, and its subject embeds the card number stored in setUp.
        page.onMailButton(null);
        Intent mail = next(page);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("お問い合わせ（カード番号：" + CARD + "）", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        page.onHelpRakutenLabel(null);
        assertEquals(Intent.ACTION_VIEW, next(page).getAction());

        page.onUsageButton(null);
        Intent usage = next(page);
        AP502UsagePage usagePage = Robolectric.buildActivity(AP502UsagePage.class, usage).setup().get();
        String usageUrl = shadowOf((WebView) usagePage.findViewById(R.id.webView)).getLastLoadedUrl();
        // The path segment before usage.html varies, so only its form is checked; the request
        // after it confirms the local server serves that page with status 200.
        assertTrue(usageUrl.matches("http://127\\.0\\.0\\.1:18081/web/\\w+/usage\\.html"));
        assertEquals(200, ((HttpURLConnection) new URL(usageUrl).openConnection()).getResponseCode());
        page.onPolicyButton(null);
        assertEquals(AP503PolicyPage.class.getName(), page(next(page)));
        page.onMemberButton(null);
        assertEquals(AP504ModifyPage.class.getName(), page(next(page)));
    }

    @Test
    public void pointCardLogoutAfterConfirmingHidesTheBlock() {
        // Initialises the point-card manager, then clears the account id so the first page sees a
        // logged-out state and hides the logout block.
        RPCManager.initialize(RuntimeEnvironment.getApplication()).apply();
        SessionUtils.TaskExecutor.setAccountId(RuntimeEnvironment.getApplication(), null);
        AP501SettingPage loggedOut = Robolectric.buildActivity(AP501SettingPage.class).setup().get();
        assertEquals(View.GONE, loggedOut.findViewById(R.id.logoutRakutenBlock).getVisibility());

        SessionUtils.TaskExecutor.setAccountId(RuntimeEnvironment.getApplication(), "account1");
        AP501SettingPage page = Robolectric.buildActivity(AP501SettingPage.class).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.logoutRakutenBlock).getVisibility());
        // Logout asks first: the manager still reports logged in until OK is pressed, after which
        // the block is hidden on the same page.
        page.onLogoutRakutenButton(null);
        assertTrue(RPCManager.INSTANCE.isLoggedIn());
        dialogOk();
        assertFalse(RPCManager.INSTANCE.isLoggedIn());
        assertEquals(View.GONE, page.findViewById(R.id.logoutRakutenBlock).getVisibility());
    }

    @Test
    public void changedNicknameIsConfirmedAndStored() throws Exception {
        AP504ModifyPage edit = Robolectric.buildActivity(AP504ModifyPage.class).setup().get();
        // Waits for the nickname seeded in setUp, which shows that the member record has loaded.
        await(() -> "Taro".equals(edit.nicknameField.getText().toString()));
        assertEquals(CARD, edit.cardField.getText().toString());
        edit.nicknameField.setText("Hanako");
        edit.doneButton.performClick();
        // Done starts the confirmation page and finishes the edit page.
        Intent confirm = next(edit);
        assertTrue(edit.isFinishing());

        AP505ModifyConfirmPage page = Robolectric.buildActivity(AP505ModifyConfirmPage.class, confirm).setup().get();
        assertEquals(CARD, ((TextView) page.findViewById(R.id.cardLabel)).getText().toString());
        assertEquals("Hanako", ((TextView) page.findViewById(R.id.nicknameLabel)).getText().toString());
        CardStore store = CardStore.get(page);
        // A barcode is saved first so the test can check that a successful change clears it both
        // from memory and from barcode.png.
        store.saveOriginalBarcode(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        page.findViewById(R.id.doneButton).performClick();
        // The result dialog appears only after the server has answered the change.
        await(() -> dialogMessage() != null);
        assertEquals("会員情報を変更しました。", dialogMessage());
        assertEquals("Hanako", MemberServer.byCard(CARD).optString("name"));
        assertNull(store.barcode);
        assertFalse(page.getFileStreamPath("barcode.png").exists());
        dialogOk();
        assertTrue(page.isFinishing());
    }

    @Test
    public void invalidEntriesShowTheValidationDialog() throws Exception {
        // A three-digit stored card fails the card format check before any other field is looked
        // at.
        storeCard("123");
        AP504ModifyPage edit = Robolectric.buildActivity(AP504ModifyPage.class).setup().get();
        // Waits until the member has loaded so validation runs on the fetched data.
        await(() -> edit.member != null);
        edit.doneButton.performClick();
        assertEquals("カード番号の形式が正しくありません。", dialogMessage());
        dialogOk();

        storeCard(CARD);
        // Seventeen characters is rejected, and confirming the dialog puts focus on the nickname
        // field.
        edit.nicknameField.setText("12345678901234567");
        edit.doneButton.performClick();
        assertEquals("ニックネームの形式が正しくありません。", dialogMessage());
        dialogOk();
        assertTrue(edit.nicknameField.hasFocus());

        edit.nicknameField.setText("Hanako");
        // A password like "short" is rejected and nothing is started.
        edit.passwordField.setText("short");
        edit.doneButton.performClick();
        assertEquals("パスワードの形式が正しくありません。", dialogMessage());
        dialogOk();
        assertNull(next(edit));

        edit.passwordField.setText("long-enough1");
        edit.doneButton.performClick();
        // An accepted password is passed on in the "member" Bundle and read back through
        // MemberResponse.
        assertEquals("long-enough1", new app.card.core.common.model.MemberResponse(next(edit).getBundleExtra("member")).getPassword());
    }
}
