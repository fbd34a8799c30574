/*
 * Robolectric tests for two web-backed pages. Each page is built through its lifecycle. The test
 * then reads back what its WebView last loaded, which tab in the tab bar is marked selected, the
 * cookie set for the page URL and the window brightness. The news-page test also clicks the
 * settings button and checks which activities were started, in order.
 */
package jp.co.melsadex.misdocardapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebSectionsTest {

    /**
     * Reads the URL recorded by Robolectric's WebView shadow, so it reflects the last loadUrl call
     * rather than any real network fetch.
     */
    private static String loadedUrl(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /**
     * Returns the tag of the first selected child of the tab bar, or null when no child is
     * selected.
     */
    private static String selectedTab(Activity page) {
        ViewGroup tabs = page.findViewById(R.id.tabBar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).isSelected()) {
                return (String) tabs.getChildAt(i).getTag();
            }
        }
        return null;
    }

    @Test
    public void newsPageLoadsWithClientCookieOpensSettingsAndTogglesBrightness() {
        // commit writes synchronously, so the client id is in the "card" preferences before setup
        // runs onCreate and the page builds its cookie from it.
        RuntimeEnvironment.getApplication().getSharedPreferences("card", Context.MODE_PRIVATE)
                .edit().putString("clientId", "C1001").commit();
        ActivityController<AP201NewsPage> controller = Robolectric.buildActivity(AP201NewsPage.class).setup();
        AP201NewsPage page = controller.get();

        String url = "http://127.0.0.1:18081/company/news/";
        assertEquals(url, loadedUrl(page));
        assertEquals("oaui=C1001", CookieManager.getInstance().getCookie(url));
        assertEquals("NEWS_AND_COUPON", selectedTab(page));

        // Full brightness is 1. Pausing must reset it to -1, meaning no override, so the boost
        // does not outlast the page.
        page.onBrightEffect(null);
        assertEquals(1f, page.getWindow().getAttributes().screenBrightness, 0f);
        controller.pause();
        assertEquals(-1f, page.getWindow().getAttributes().screenBrightness, 0f);

        page.findViewById(R.id.settingsButton).performClick();
        // Started intents are popped in start order: the settings page first, then this news page
        // again. The page itself must also be finishing.
        Intent settings = shadowOf(page).getNextStartedActivity();
        Intent again = shadowOf(page).getNextStartedActivity();
        assertEquals(AP201NewsPage.class.getName(), again.getComponent().getClassName());
        assertEquals("jp.co.melsadex.misdocardapps.AP501SettingPage", settings.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void flyerTopPageLoadsItsUrlUnderTheMemberTab() {
        AP401FlyerTopPage page = Robolectric.setupActivity(AP401FlyerTopPage.class);
        assertEquals("http://127.0.0.1:18081/flyer/", loadedUrl(page));
        assertEquals("MEMBER", selectedTab(page));
    }
}
