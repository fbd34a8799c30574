/*
 * Tests the shop detail page and the flyer page against a local ShopServer that is started before
 * each test, reusing waitFor and dialogMessage from ShopSearchTest. storeCard writes the card id
 * into the "card" preferences, and the server keeps favourites under that id; confirm checks the
 * favourite question and presses OK. shopPage waits until the page's shop has loaded, and
 * flyerPage builds the shop and flyer Bundles that a shop page passes on, so the flyer tests do
 * not depend on the shop page.
 */
package jp.co.melsadex.misdocardapps;

import static jp.co.melsadex.misdocardapps.ShopSearchTest.dialogMessage;
import static jp.co.melsadex.misdocardapps.ShopSearchTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubs.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest {

    @Before
    public void setUp() throws Exception {
        ShopServer.start();
    }

    static void storeCard(String cardId) {
        // Writes the "card" preferences directly with commit, so the page built next reads this
        // card id.
        RuntimeEnvironment.getApplication().getSharedPreferences("card", Context.MODE_PRIVATE).edit().putString("cardId", cardId).commit();
    }

    static void confirm() {
        // Only the ending of the message is checked, since what comes before it varies.
        assertTrue(dialogMessage().endsWith("をお気に入りに追加しますか？"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static AP406ShopPage shopPage(String shopId) throws Exception {
        AP406ShopPage page = Robolectric.buildActivity(AP406ShopPage.class, new Intent().putExtra("shop_id", shopId)).setup().get();
        // The shop field stays null until the server's answer has been applied.
        waitFor(() -> page.shop != null);
        return page;
    }

    private static AP407FlyerPage flyerPage(String shopId, String contents) throws Exception {
        Bundle shop = new Bundle();
        shop.putString("id", shopId);
        shop.putString("name", "新宿西口店");
        Bundle flyer = new Bundle();
        flyer.putString("title", "今週のおすすめ");
        // The server path of the flyer's contents, which the flyer page loads.
        flyer.putString("contentsXml", contents);
        return Robolectric.buildActivity(AP407FlyerPage.class, new Intent().putExtra("shop", shop).putExtra("flyer", flyer)).setup().get();
    }

    @Test
    public void shopPageShowsTheShopAndItsFlyersAndOpensAFlyer() throws Exception {
        AP406ShopPage page = shopPage("1001");
        assertEquals("新宿西口店", text(page, R.id.shopCaptionLabel));
        assertEquals("東京都新宿区西新宿1-1-1", text(page, R.id.addressLabel));
        assertEquals("03-0000-1001", text(page, R.id.telLabel));
        assertEquals(View.VISIBLE, page.header.getVisibility());
        assertEquals(2, page.flyerAdapter.getCount());
        ((ListView) page.findViewById(R.id.flyerTable)).performItemClick(null, 2, 0);
        Intent flyer = shadowOf(page).getNextStartedActivity();
        assertEquals(AP407FlyerPage.class.getName(), flyer.getComponent().getClassName());
        assertEquals("1001", flyer.getBundleExtra("shop").getString("id"));
        assertEquals("/shop/flyer/F1001B.xml", flyer.getBundleExtra("flyer").getString("contentsXml"));
    }

    @Test
    public void addressOpensTheMapInWorldDatumAndUrlTheShopSite() throws Exception {
        AP406ShopPage page = shopPage("1001");
        page.findViewById(R.id.addressLabel).performClick();
        Uri map = shadowOf(page).getNextStartedActivity().getData();
        // The map query's q parameter is "lat,lon", and each value is compared within 1e-4
        // degrees.
        String[] latLon = map.getQueryParameter("q").split(",");
        assertEquals(35.69098, Double.parseDouble(latLon[0]), 1e-4);
        assertEquals(139.69991, Double.parseDouble(latLon[1]), 1e-4);
        page.findViewById(R.id.urlLabel).performClick();
        Intent site = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.shop.example/shops/1001", site.getDataString());

        // Shop 1006 has no site, so tapping its URL label starts nothing.
        AP406ShopPage noSite = shopPage("1006");
        noSite.findViewById(R.id.urlLabel).performClick();
        assertNull(shadowOf(noSite).getNextStartedActivity());
    }

    @Test
    public void shopPageAddsAFavouriteAfterTheConfirmation() throws Exception {
        storeCard("8000000000406");
        AP406ShopPage page = shopPage("1004");
        assertTrue(page.findViewById(R.id.favButton).isEnabled());
        page.findViewById(R.id.favButton).performClick();
        confirm();
        // Polls the server until this card's favourites are exactly ["1004"], which shows the add
        // was sent after OK.
        waitFor(() -> ShopServer.favorites("8000000000406").equals(List.of("1004")));
    }

    @Test
    public void flyerPagesThroughWithinItsPages() throws Exception {
        AP407FlyerPage page = flyerPage("1001", "/shop/flyer/F1001A.xml");
        // The page label reads 1/3 once page 0 has loaded.
        waitFor(() -> page.flyerView.hasPage(0));
        assertEquals("1/3", text(page, R.id.pageLabel));
        assertTrue(page.flyerView.flyerBitmap != null);
        View image = page.findViewById(R.id.flyerImage);
        // A plain tap moves forward one page; after 3/3 further taps keep the label at 3/3.
        image.performClick();
        assertEquals("2/3", text(page, R.id.pageLabel));
        waitFor(() -> page.flyerView.hasPage(1));
        image.performClick();
        image.performClick();
        assertEquals("last page stays", "3/3", text(page, R.id.pageLabel));
        for (int i = 0; i < 3; i++) {
            // A touch down at (1,1) before each click makes the click go back a page: from 3/3 to
            // 2/3, then 1/3, then it stays at 1/3.
            image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            image.performClick();
        }
        assertEquals("first page stays", "1/3", text(page, R.id.pageLabel));
    }

    @Test
    public void flyerAddsAFavouriteAndKeepsTheButtonOnWhenTheAddFails() throws Exception {
        storeCard("8000000000407");
        AP407FlyerPage page = flyerPage("1002", "/shop/flyer/F1001A.xml");
        View fav = page.findViewById(R.id.headerRightButton);
        // The favourite button becomes enabled only after the page has loaded.
        waitFor(fav::isEnabled);
        fav.performClick();
        confirm();
        // A successful add disables the button and records only 1002 for this card.
        waitFor(() -> !fav.isEnabled());
        assertEquals(List.of("1002"), ShopServer.favorites("8000000000407"));

        // The server refuses shop 9999; a new click listener on the button shows that the page
        // handled the failure, while the button stays enabled and the first card's favourites are
        // unchanged.
        AP407FlyerPage unknown = flyerPage("9999", "/shop/flyer/F1001A.xml");
        View retry = unknown.findViewById(R.id.headerRightButton);
        waitFor(retry::isEnabled);
        View.OnClickListener before = shadowOf(retry).getOnClickListener();
        retry.performClick();
        confirm();
        waitFor(() -> shadowOf(retry).getOnClickListener() != before); // the page was told
        assertTrue("may try again", retry.isEnabled());
        assertEquals(List.of("1002"), ShopServer.favorites("8000000000407"));
    }

    @Test
    public void withoutShopIdNothingIsLoaded() {
        // Without a shop_id nothing is requested: the header stays hidden, the favourite button
        // disabled and shop null.
        AP406ShopPage shop = Robolectric.buildActivity(AP406ShopPage.class).setup().get();
        assertEquals(View.GONE, shop.header.getVisibility());
        assertFalse(shop.findViewById(R.id.favButton).isEnabled());
        assertNull(shop.shop);
    }
}
