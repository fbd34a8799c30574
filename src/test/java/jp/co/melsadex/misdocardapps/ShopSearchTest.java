/*
 * Tests the shop search pages (postal code, keyword, prefecture list) and their result lists
 * against a local ShopServer started before each test. waitFor and dialogMessage are shared with
 * ShopDetailTest. answered starts a page step by step, counting the list adapter's data changes so
 * that it returns only after the server's answer, and listed reads the shop ids from that list.
 * search types into a field and taps search only when the button is enabled, returning the started
 * intent or null.
 */
package jp.co.melsadex.misdocardapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import app.card.core.common.model.ShopData;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import stubs.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ShopSearchTest {

    @Before
    public void setUp() throws Exception {
        ShopServer.start();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before any idling, so one that is already true returns at once;
        // otherwise the helper fails after 10 s.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static String dialogMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Starts the page and waits until the server's answer has filled its list (cleared on resume, then filled). */
    static <A extends Activity> A answered(Class<A> page, Intent intent, int table) throws InterruptedException {
        // Only created, so the observer is registered before start and resume can begin loading.
        ActivityController<A> controller = Robolectric.buildActivity(page, intent).create();
        AtomicInteger changes = new AtomicInteger();
        ((ListView) controller.get().findViewById(table)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes.incrementAndGet();
            }
        });
        controller.start().resume().visible();
        // Waiting for two changes keeps the emptied list from being taken as the answer, and an
        // empty answer still ends the wait, as the no-result test needs.
        waitFor(() -> changes.get() >= 2);
        return controller.get();
    }

    /** The shop ids a result page lists once the server has answered. */
    static List<String> listed(Class<? extends Activity> page, Intent intent, int table) throws InterruptedException {
        ListView list = answered(page, intent, table).findViewById(table);
        List<String> ids = new ArrayList<>();
        // Rows start at position 0 and footer rows come last, so subtracting the footer count
        // leaves only ShopData items.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            ids.add(((ShopData) list.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    /** Types into the page's field and taps search (when it is enabled); the page it opened, or null. */
    private static Intent search(Activity page, int field, String text) {
        ((EditText) page.findViewById(field)).setText(text);
        // A disabled button means the input was refused before submitting; then nothing starts and
        // null is returned.
        if (page.findViewById(R.id.searchButton).isEnabled()) {
            page.findViewById(R.id.searchButton).performClick();
        }
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void zipSearchListsTheShopsOfItsAreaAndARowOpensTheShop() throws Exception {
        Activity zipPage = Robolectric.buildActivity(AP402ZipPage.class).setup().get();
        Intent results = search(zipPage, R.id.zipInput, "1600001");
        // A valid seven-digit code is passed to the result page as the "zip" extra.
        assertEquals("1600001", results.getStringExtra("zip"));
        AP404ResultPage page = Robolectric.buildActivity(AP404ResultPage.class, results).setup().get();
        waitFor(() -> page.shopAdapter.getCount() > 0);
        // The row views are TextViews showing the shop name, and the count label shows the number
        // of results.
        assertEquals("新宿西口店", ((TextView) page.shopAdapter.getView(0, null, null)).getText().toString());
        assertEquals("2件", ((TextView) page.findViewById(R.id.countLabel)).getText().toString());
        ListView table = page.findViewById(R.id.shopTable);
        // Position 1 opens the second listed shop, 1002, so the positions match the adapter rows
        // directly.
        table.performItemClick(null, 1, 0);
        Intent shop = shadowOf(page).getNextStartedActivity();
        assertEquals(AP406ShopPage.class.getName(), shop.getComponent().getClassName());
        assertEquals("1002", shop.getStringExtra("shop_id"));
    }

    @Test
    public void prefectureListsItsShops() throws Exception {
        AP40501PrefListPage prefPage = Robolectric.buildActivity(AP40501PrefListPage.class).setup().get();
        // Item 15 is the one named here; tapping position 0 starts nothing, and tapping 15 passes
        // pref_id "13".
        assertEquals("東京都", prefPage.prefAdapter.getItem(15).getName());
        ((ListView) prefPage.findViewById(R.id.areaTable)).performItemClick(null, 0, 0);
        assertNull(shadowOf(prefPage).getNextStartedActivity());
        ((ListView) prefPage.findViewById(R.id.areaTable)).performItemClick(null, 15, 0);
        Intent shops = shadowOf(prefPage).getNextStartedActivity();
        assertEquals("13", shops.getStringExtra("pref_id"));
        assertFalse(listed(AP40502PrefShopPage.class, shops, R.id.shopTable).isEmpty());
    }

    @Test
    public void zipInputChecks() {
        Activity page = Robolectric.buildActivity(AP402ZipPage.class).setup().get();
        // Six digits leave search disabled, so neither a page nor a dialog appears.
        assertNull("6 digits keep search off", search(page, R.id.zipInput, "160002"));
        assertNull(dialogMessage());
        // Seven characters enable search, but the hyphen fails the format check and a dialog is
        // shown.
        assertNull(search(page, R.id.zipInput, "160-002"));
        assertEquals("郵便番号の形式が正しくありません。", dialogMessage());
    }

    @Test
    public void keywordInputChecks() {
        Activity page = Robolectric.buildActivity(AP403KeywordPage.class).setup().get();
        // A single character keeps search disabled.
        assertNull("1 character keeps search off", search(page, R.id.shopInput, "新"));
        assertFalse(page.findViewById(R.id.searchButton).isEnabled());
        // Input this long enables search but is refused with a dialog, which is dismissed so the
        // next check reads a new one.
        assertNull("over 20 characters", search(page, R.id.shopInput, "新宿区西新宿一丁目一番一号の新宿西口店です"));
        assertEquals("店名・住所の形式が正しくありません。", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        assertNull("digits only", search(page, R.id.shopInput, "1600023"));
        assertEquals("数字だけでは検索できません。", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        // A valid keyword is passed on as the "keyword" extra.
        assertEquals("新宿西口", search(page, R.id.shopInput, "新宿西口").getStringExtra("keyword"));
    }

    @Test
    public void noResultAndServerErrorLeaveTheListEmpty() throws Exception {
        // The keyword "札幌" gets no shops from the server, and the list ends up empty.
        assertEquals(List.of(), listed(AP404ResultPage.class, new Intent().putExtra("keyword", "札幌"), R.id.shopTable));
        // a region heading passes an empty pref_id, which the server refuses
        assertEquals(List.of(), listed(AP40502PrefShopPage.class, new Intent().putExtra("pref_id", ""), R.id.shopTable));
    }
}
