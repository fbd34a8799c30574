/*
 * Drives the registration activities under Robolectric: the agreement page and its policy link,
 * the invitation page, the entry form with its validation dialogs, discard prompt and scanner
 * round trip, and the confirmation page that registers through local MemberServer and
 * RegistrationServer instances. Every dialog or navigation check first idles the main looper so
 * posted work has run, then reads the latest dialog or the next started intent from the activity
 * shadow. The registration tests start both servers before building the confirmation page, then
 * poll for the next page because the server's answer only shows up after repeated idling.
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
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.card.core.common.util.CardStore;
import org.json.JSONObject;
import stubs.MemberServer;
import stubs.RegistrationServer;

/** The registration pages: agreement and policy, invitation, entry with card scan, confirmation. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Sixteen digits, so it passes the card-number rule; the three-digit "123" in the validation
     * cases fails that rule.
     */
    private static final String CARD = "1234567812345678";
    /**
     * Kept as a class-name string and compared with the started intent's component name.
     */
    private static final String TOP = "jp.co.melsadex.misdocardapps.AP001TopPage";

    /**
     * Runs the tasks queued on the main looper, so shown dialogs and posted callbacks have taken
     * effect before the test reads any state.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly on the EditText found by id and returns the same text.
     */
    private static String type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
        return text;
    }

    /** The message of the dialog showing now, or null. */
    private static String dialogMessage() {
        // Idling first makes a dialog that was shown through a posted task visible here.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was ever shown or the latest one is no longer showing; otherwise it
        // reads the standard android.R.id.message view of the alert.
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void dialogOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles after the click so the button's follow-up, such as starting a page or finishing,
        // has run.
        idle();
    }

    private static Intent next(Activity page) {
        // Robolectric removes the intent from its queue, so each call returns the following
        // started intent, or null when none is left.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void agreementOpensPolicyOnAnyLinkAndSavesAgreementBeforeEntry() {
        // setup() takes the activity through create, start, resume and visible, so the WebView has
        // already been asked to load its asset.
        AP101AgreePage agree = Robolectric.buildActivity(AP101AgreePage.class).setup().get();
        WebView html = agree.findViewById(R.id.webView);
        assertEquals("file:///android_asset/ap101.html", shadowOf(html).getLastLoadedUrl());

        // Returning true means the page handles the link itself by starting the policy activity,
        // rather than letting the WebView load it.
        assertTrue(shadowOf(html).getWebViewClient().shouldOverrideUrlLoading(html, "file:///android_asset/policy"));
        Intent policy = next(agree);
        assertEquals(AP503PolicyPage.class.getName(), policy.getComponent().getClassName());
        AP503PolicyPage page = Robolectric.buildActivity(AP503PolicyPage.class, policy).setup().get();
        // The policy page loads its HTML from the local server on port 18081, not from assets.
        assertEquals("http://127.0.0.1:18081/web/company/policy.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        assertFalse(CardStore.get(agree).isAgreed());
        // onAgreeButton has to persist the flag before it starts the entry page; the two asserts
        // that follow check the flag and the navigation separately.
        agree.onAgreeButton(null);
        assertTrue(CardStore.get(agree).isAgreed());
        assertEquals(AP102EntryPage.class.getName(), next(agree).getComponent().getClassName());
        assertTrue(agree.isFinishing());
    }

    @Test
    public void invitationOpensEntry() {
        AP002InvitePage invite = Robolectric.buildActivity(AP002InvitePage.class).setup().get();
        assertEquals("file:///android_asset/ap002.html", shadowOf((WebView) invite.findViewById(R.id.webView)).getLastLoadedUrl());
        invite.onEntryButton(null);
        assertEquals(AP102EntryPage.class.getName(), next(invite).getComponent().getClassName());
        assertTrue(invite.isFinishing());
    }

    @Test
    public void entryShowsTheValidationDialogThenHandsTheEntryToConfirmation() {
        AP102EntryPage entry = Robolectric.buildActivity(AP102EntryPage.class).setup().get();
        type(entry, R.id.cardInput, CARD);
        // Only the card is filled, so the first done button reports the missing PIN, and
        // confirming the dialog moves focus to the PIN field.
        entry.findViewById(R.id.doneButton).performClick();
        assertEquals("PINを入力してください。", dialogMessage());
        dialogOk();
        assertTrue(entry.pinInput.hasFocus());

        type(entry, R.id.pinInput, "0123");
        // The second done button submits the same form; with both fields valid it starts
        // confirmation without showing a dialog.
        entry.findViewById(R.id.doneButton2).performClick();
        Intent confirm = next(entry);
        assertEquals(AP103EntryConfirmPage.class.getName(), confirm.getComponent().getClassName());
        // The entry reaches confirmation as a Bundle extra named "member" with the keys
        // memberCardId and pin, the same shape the confirm helper builds.
        Bundle member = confirm.getBundleExtra("member");
        assertEquals(CARD, member.getString("memberCardId"));
        assertEquals("0123", member.getString("pin"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void validationRulesStopAtTheFirstFailingCheck() {
        AP102EntryPage entry = Robolectric.buildActivity(AP102EntryPage.class).setup().get();
        // Each row is card, PIN, expected message, or null for no dialog. Row one has a valid PIN
        // but reports only the card length, so the card is checked first. Both fields empty passes
        // and opens confirmation, which is how a new card is requested.
        String[][] cases = {
                {"123", "1234", "カード番号は16桁の数字で入力してください。"},
                {"", "1234", "カード番号を入力してください。"},
                {CARD, "123", "PINは4桁の数字で入力してください。"},
                {CARD, "12a4", "PINは4桁の数字で入力してください。"},
                {"", "", null},
        };
        for (String[] c : cases) {
            type(entry, R.id.cardInput, c[0]);
            type(entry, R.id.pinInput, c[1]);
            entry.submitForm();
            // The message joins the two inputs, for example "123/1234", so a failure names its
            // row.
            assertEquals(c[0] + "/" + c[1], c[2], dialogMessage());
            // Only a shown dialog is confirmed; clicking otherwise would press the button of an
            // earlier, already closed dialog.
            if (c[2] != null) {
                dialogOk();
            }
        }
        // The failing rows started nothing, so the first queued intent comes from the final
        // empty/empty row.
        assertEquals(AP103EntryConfirmPage.class.getName(), next(entry).getComponent().getClassName());
    }

    @Test
    public void cancelAsksOnlyOnceTheFormChanged() {
        AP102EntryPage untouched = Robolectric.buildActivity(AP102EntryPage.class).setup().get();
        // With no input, back goes straight to the top page and no dialog is shown.
        untouched.onBackPressed();
        assertEquals(TOP, next(untouched).getComponent().getClassName());

        AP102EntryPage typed = Robolectric.buildActivity(AP102EntryPage.class).setup().get();
        // A single character in the PIN field is enough for the form to count as changed.
        type(typed, R.id.pinInput, "1");
        typed.onBackPressed();
        assertEquals("入力内容を破棄して戻りますか？", dialogMessage());
        // Nothing starts while the discard question is open; the page opens only after OK.
        assertNull(next(typed));
        dialogOk();
        assertEquals(TOP, next(typed).getComponent().getClassName());
        assertTrue(typed.isFinishing());
    }

    @Test
    public void scanResultFillsTheCardField() {
        AP102EntryPage entry = Robolectric.buildActivity(AP102EntryPage.class).setup().get();
        entry.findViewById(R.id.scannerButton).performClick();
        Intent scan = next(entry);
        assertEquals(ScannerPage.class.getName(), scan.getComponent().getClassName());

        ScannerPage scanner = Robolectric.buildActivity(ScannerPage.class, scan).setup().get();
        // The scanner page takes the barcode from a text field, so the test types the card number
        // in place of scanning it.
        type(scanner, R.id.barcodeInput, CARD);
        scanner.onScanButton(null);
        assertTrue(scanner.isFinishing());
        // Feeds the scanner's result code and intent back to the entry page's onActivityResult;
        // passing the scan intent ties the result to the request that started it.
        shadowOf(entry).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals(CARD, entry.cardInput.getText().toString());
    }

    /**
     * Builds the confirmation page with the same "member" Bundle that the entry page passes on.
     */
    private static AP103EntryConfirmPage confirm(String card, String pin) {
        Bundle member = new Bundle();
        member.putString("memberCardId", card);
        member.putString("pin", pin);
        return Robolectric.buildActivity(AP103EntryConfirmPage.class, new Intent().putExtra("member", member)).setup().get();
    }

    /** Confirms the registration dialog and waits for the stand-in's answer; the page opened next, or null. */
    private static Intent register(AP103EntryConfirmPage page, String expectedMessage) throws InterruptedException {
        // Taps done, checks the confirmation question, then confirms it, which sends the
        // registration.
        page.findViewById(R.id.doneButton).performClick();
        assertEquals(expectedMessage, dialogMessage());
        dialogOk();
        Intent next = null;
        // Polls every 50 ms for up to 10 s, idling on each round so the server's answer reaches
        // the page; a refusal therefore returns null only after the full 10 s.
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
            next = next(page);
        }
        return next;
    }

    @Test
    public void confirmationWithoutAnEntryGoesBackToTheEntry() {
        // With no "member" extra, the card label shows the no-card text and back leads to the
        // entry page.
        AP103EntryConfirmPage page = Robolectric.buildActivity(AP103EntryConfirmPage.class).setup().get();
        assertEquals("引き継ぐカードなし", ((TextView) page.findViewById(R.id.cardLabel)).getText().toString());
        page.onBackPressed();
        assertEquals(AP102EntryPage.class.getName(), next(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void confirmationRegistersANewCardWithTheStandInAndOpensTheCard() throws Exception {
        MemberServer.start();
        RegistrationServer.start();
        // An empty card and PIN ask for a new card, which is why the question here differs from
        // the carry-over question.
        AP103EntryConfirmPage page = confirm("", "");
        assertEquals("引き継ぐカードなし", ((TextView) page.findViewById(R.id.cardLabel)).getText().toString());

        assertEquals(TOP, register(page, "新しいカードを発行して登録します。よろしいですか？").getComponent().getClassName());
        assertTrue(page.isFinishing());
        CardStore store = CardStore.get(page);
        // Reads the registration flag straight from the store's preferences under the key
        // isRegist.
        assertTrue(store.prefs.getBoolean("isRegist", false));
        // The server records the member under the stored client id, with a generated 16-digit card
        // number and 4-digit PIN.
        JSONObject member = MemberServer.member(store.getClientId());
        assertTrue(member.getString("memberCardId").matches("[0-9]{16}"));
        assertTrue(member.getString("pin").matches("[0-9]{4}"));
    }

    @Test
    public void aCarriedOverCardRegistersOnceAndIsRefusedAfter() throws Exception {
        MemberServer.start();
        RegistrationServer.start();
        String card = "5555666677778888";
        AP103EntryConfirmPage first = confirm(card, "2468");
        assertEquals(card, ((TextView) first.findViewById(R.id.cardLabel)).getText().toString());
        assertEquals(TOP, register(first, "入力されたカードを引き継いで登録します。よろしいですか？").getComponent().getClassName());
        String id = CardStore.get(first).getClientId();
        assertEquals(card, MemberServer.member(id).getString("memberCardId"));
        assertEquals("2468", MemberServer.member(id).getString("pin"));

        // Clearing the preferences makes the device look unregistered while the server still holds
        // the card, so the second attempt is refused: no page opens, the page stays open and the
        // client id is empty.
        CardStore.get(first).prefs.edit().clear().commit();
        AP103EntryConfirmPage again = confirm(card, "2468");
        assertNull(register(again, "入力されたカードを引き継いで登録します。よろしいですか？"));
        assertFalse(again.isFinishing());
        assertEquals("", CardStore.get(again).getClientId());
    }
}
