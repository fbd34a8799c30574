/*
 * Tests the favourite shop list page and its edit page against the ShopServer stub, reusing
 * helpers from the shop tests. Favourites are held on the server per card id, so each test uses
 * its own card number to keep its data apart. editPage seeds favourites, opens the edit page,
 * waits for the server's answer and lays the window out. remove then deletes a row through the
 * confirmation dialog and waits until the page has handled the server's reply.
 */
package jp.co.melsadex.misdocardapps;

import static jp.co.melsadex.misdocardapps.ShopDetailTest.storeCard;
import static jp.co.melsadex.misdocardapps.ShopSearchTest.answered;
import static jp.co.melsadex.misdocardapps.ShopSearchTest.dialogMessage;
import static jp.co.melsadex.misdocardapps.ShopSearchTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubs.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Before
    public void setUp() throws Exception {
        ShopServer.start();
    }

    private static String count(android.app.Activity page) {
        return ((TextView) page.findViewById(R.id.countLabel)).getText().toString();
    }

    private static AP409FavEditPage editPage(String cardId, String... shopIds) throws Exception {
        storeCard(cardId);
        for (String shopId : shopIds) {
            ShopServer.addFavorite(cardId, shopId);
        }
        AP409FavEditPage page = Robolectric.buildActivity(AP409FavEditPage.class).setup().get();
        // The adapter is filled when the server answers, so the wait compares its count with the
        // number of shops seeded.
        waitFor(() -> page.adapter.getCount() == shopIds.length);
        // Without a layout pass the list has no child row views, and remove looks its button up
        // among those children.
        layOut(page);
        return page;
    }

    /** Lays the screen out, so that the list has its rows. */
    private static void layOut(android.app.Activity page) {
        View root = page.getWindow().getDecorView();
        // A fixed 320 by 470 pixel window, sized for the rows the tests reach.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
    }

    /** Taps the remove button of the row and confirms, and waits until the page heard back from the server. */
    private static void remove(AP409FavEditPage page, int row) throws Exception {
        ArrayList<View> button = new ArrayList<>();
        // The remove button is found through its visible text inside the laid-out row rather than
        // by an id.
        page.dragList.getChildAt(row).findViewsWithText(button, "削除", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        // The confirmation message includes the name of the shop the tap marked as selectedItem.
        assertEquals(page.selectedItem.getName() + "をお気に入りから削除しますか？", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // selectedItem is cleared after the server has answered, whether the delete was accepted
        // or refused; the stale-page test relies on this to wait for a refusal.
        waitFor(() -> page.selectedItem == null);
    }

    @Test
    public void listShowsTheCardsFavouritesAndOpensAShop() throws Exception {
        storeCard("8000000000408");
        ShopServer.addFavorite("8000000000408", "1002");
        ShopServer.addFavorite("8000000000408", "1003");
        AP408FavListPage page = Robolectric.buildActivity(AP408FavListPage.class).setup().get();
        waitFor(() -> page.adapter.getCount() == 2);
        assertEquals("2件", count(page));
        assertEquals("渋谷駅前店", page.adapter.getItem(1).getName());
        assertTrue(page.editButton.isEnabled());
        ((ListView) page.findViewById(R.id.favTable)).performItemClick(null, 1, 0);
        Intent shop = shadowOf(page).getNextStartedActivity();
        assertEquals(AP406ShopPage.class.getName(), shop.getComponent().getClassName());
        assertEquals("1003", shop.getStringExtra("shop_id"));
        page.editButton.performClick();
        assertEquals(AP409FavEditPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The edit button replaces the list page: it starts the edit page and finishes itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void editDeletesAFavouriteOnTheServerAndTheListHasOneFewer() throws Exception {
        // Removing row 1 deletes the middle one of the three shops, and the server keeps the other
        // two in their order.
        AP409FavEditPage page = editPage("8000000000409", "1001", "1004", "1005");
        remove(page, 1);
        assertEquals(2, page.adapter.getCount());
        assertEquals("2件", count(page));
        assertEquals(List.of("1001", "1005"), ShopServer.favorites("8000000000409"));
        // Done is called directly with a null view, and the intent it starts is used to build a
        // fresh list page that loads from the server again.
        page.onDoneButton(null);
        Intent list = shadowOf(page).getNextStartedActivity();
        AP408FavListPage listPage = Robolectric.buildActivity(AP408FavListPage.class, list).setup().get();
        waitFor(() -> listPage.adapter.getCount() == 2);
        assertEquals("新宿西口店", listPage.adapter.getItem(0).getName());
    }

    @Test
    public void aDeleteTheServerRefusesKeepsTheRow() throws Exception {
        AP409FavEditPage first = editPage("8000000000410", "1002", "1006");
        // A second edit page for the same card, loaded before the first one deletes anything, so
        // its list still holds both shops.
        AP409FavEditPage stale = Robolectric.buildActivity(AP409FavEditPage.class).setup().get();
        waitFor(() -> stale.adapter.getCount() == 2);
        layOut(stale);
        remove(first, 1);
        remove(stale, 1); // already gone on the server
        // The server keeps only the first shop, while the stale page keeps both rows and its
        // count, because its own delete was refused.
        assertEquals(List.of("1002"), ShopServer.favorites("8000000000410"));
        assertEquals(2, stale.adapter.getCount());
        assertEquals("2件", count(stale));
    }

    @Test
    public void anEmptyListKeepsEditOff() throws Exception {
        storeCard("8000000000400");
        // This card has no favourites stored on the server.
        AP408FavListPage page = answered(AP408FavListPage.class, null, R.id.favTable);
        assertEquals(0, page.adapter.getCount());
        assertEquals("0件", count(page));
        assertFalse(page.editButton.isEnabled());
    }
}
