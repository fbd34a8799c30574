/*
 * Tests the home page for a registered member against the MemberServer stub. It covers the balance
 * and expiry labels, the card data the page keeps in CardStore, the barcode dialog and the
 * no-barcode alert, the point card button and the embedded web view. open stores the client id and
 * isRegist before the activity is built, and each test then waits until fetchingMemberInfo is
 * false. Member records stay mutable in the stub, so changing one between fetches changes what the
 * next fetch returns.
 */
package jp.co.melsadex.misdocardapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import app.card.core.common.util.BarcodeDialog;
import app.card.core.common.util.CardStore;
import java.util.function.BooleanSupplier;
import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import stubs.MemberServer;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** HomePage for a registered member with this id (the stored clientId), the member server running. */
    private HomePage open(String memberId) {
        MemberServer.start();
        // commit writes synchronously, so the values are in place when the activity is created.
        app.getSharedPreferences(CardStore.PREFS_NAME, 0).edit().putString("clientId", memberId).putBoolean("isRegist", true).commit();
        return Robolectric.buildActivity(HomePage.class).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to ten seconds, idling the main looper so that posted results are applied
        // and sleeping between rounds; the closing assertion turns a timeout into a failure.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void showsTheMembersBalanceAndExpiryAndKeepsItsCardAndBarcodes() throws Exception {
        HomePage page = open("M0001");
        waitFor(() -> !page.fetchingMemberInfo);

        // startsWith and endsWith pin down only the amount and the date line, because the labels
        // carry further text around them.
        assertTrue(((TextView) page.findViewById(R.id.text_view_zandaka_yen)).getText().toString().startsWith("3,500"));
        assertTrue(((TextView) page.findViewById(R.id.text_view_expired)).getText().toString().endsWith("\n2026/12/31"));
        // The page stores the member's card id, PIN and isMember flag in CardStore's preferences
        // and keeps both barcode images in memory.
        SharedPreferences prefs = CardStore.get(page).preferences;
        assertEquals("1234567890123456", prefs.getString("cardId", null));
        assertEquals("1234", prefs.getString("pinNumber", null));
        assertTrue(prefs.getBoolean("isMember", false));
        assertNotNull(CardStore.get(page).barcodeImage);
        assertNotNull(CardStore.get(page).barcode);
    }

    @Test
    public void cardOpensOneBarcodeDialogAndClosingItReloadsTheMember() throws Exception {
        MemberServer.start();
        // A record with only a card id, a PIN and a balance; the id MemberServer.add returns is
        // what open stores as the client id.
        JSONObject member = new JSONObject().put("memberCardId", "1111222233334444").put("pin", "99").put("balance", 100);
        HomePage page = open(MemberServer.add(member));
        waitFor(() -> !page.fetchingMemberInfo);
        TextView balance = page.findViewById(R.id.text_view_zandaka_yen);
        page.findViewById(R.id.layout_card_preview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BarcodeDialog shown = page.mBarcodeDialogFragment;
        // The dialog is added under the tag barcode_dialog, and the page holds the same instance
        // in mBarcodeDialogFragment.
        assertSame(shown, page.getSupportFragmentManager().findFragmentByTag("barcode_dialog"));
        assertTrue(shown.getDialog().isShowing());

        // The stub record changes while the dialog is open, so the balance after closing can only
        // come from a new fetch.
        member.put("balance", 2500);
        ((AlertDialog) shown.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the dialog clears the page's reference.
        assertNull(page.mBarcodeDialogFragment);
        waitFor(() -> balance.getText().toString().startsWith("2,500"));

        // a dialog left under the tag (the page was recreated while it showed) goes when the new one shows
        BarcodeDialog left = new BarcodeDialog();
        // commitNow adds the leftover fragment synchronously, so it is already under the tag when
        // the card is tapped.
        page.getSupportFragmentManager().beginTransaction().add(left, "barcode_dialog").commitNow();
        page.findViewById(R.id.layout_card_preview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening removes the fragment that already holds the tag before adding its own, so only
        // one barcode dialog remains.
        assertFalse(page.getSupportFragmentManager().getFragments().contains(left));
        Fragment now = page.getSupportFragmentManager().findFragmentByTag("barcode_dialog");
        assertTrue(now != left && ((BarcodeDialog) now).getDialog().isShowing());
        // Lets any member fetch still running finish before the test ends.
        waitFor(() -> !page.fetchingMemberInfo);
    }

    @Test
    public void unknownMemberLeavesTheCardEmptyAndTheCardShowsTheNoBarcodeAlert() throws Exception {
        HomePage page = open("M9999");
        waitFor(() -> !page.fetchingMemberInfo);
        assertEquals("", ((TextView) page.findViewById(R.id.text_view_zandaka_yen)).getText().toString());
        // For an unknown member, the isMember key is not written at all, not even as false.
        assertFalse(CardStore.get(page).preferences.contains("isMember"));

        page.findViewById(R.id.layout_card_preview).performClick();
        // Without a barcode, no dialog fragment is created; the page shows an AlertDialog with the
        // no-barcode message instead, and OK clears its reference.
        assertNull(page.mBarcodeDialogFragment);
        AlertDialog alert = page.mBarcodeAlertDialog;
        assertEquals(page.getString(R.string.barCodeAlertMessage), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.mBarcodeAlertDialog);
    }

    @Test
    public void pointCardButtonOpensThePointPartnerBarcode() throws Exception {
        HomePage page = open("M0001");
        waitFor(() -> !page.fetchingMemberInfo);
        page.findViewById(R.id.button_rakuten).performClick();

        // The point card button starts RPCInitActivity for a result, with request code 1.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(RPCInitActivity.class.getName(), started.intent.getComponent().getClassName());
    }

    @Test
    public void embeddedTopPageStaysAndItsLinksOpenTheInAppWebPage() throws Exception {
        HomePage page = open("M0001");
        waitFor(() -> !page.fetchingMemberInfo);
        WebView web = page.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String top = page.getString(R.string.miterdonutsTop);
        assertEquals(top, shadowOf(web).getLastLoadedUrl());

        // The top URL itself stays in the embedded view. Any other URL under it is overridden and
        // opened in HomeWebPage, started through the application context, which is why the intent
        // is read from the application's shadow.
        assertFalse(client.shouldOverrideUrlLoading(web, top));
        assertTrue(client.shouldOverrideUrlLoading(web, top + "topics/autumn.html"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeWebPage.class.getName(), opened.getComponent().getClassName());
        assertEquals(top + "topics/autumn.html", opened.getStringExtra("OPENED_URL"));

        // A load error shows the error image, and the next page start hides it again, as INVISIBLE
        // rather than GONE.
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", top);
        assertEquals(View.VISIBLE, page.findViewById(R.id.image_view_web_view_error).getVisibility());
        client.onPageStarted(web, top, null);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.image_view_web_view_error).getVisibility());
    }
}
