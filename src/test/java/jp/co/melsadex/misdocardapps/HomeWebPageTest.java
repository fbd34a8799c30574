/*
 * Tests the in-app web page that HomePage opens: which URLs stay inside its web view and which go
 * to an external viewer, how the back button follows the history, and what a failed load shows.
 * The page is started with the URL under openedUrlKey, as HomePage passes it, and loads that URL
 * during setup. History is simulated on the ShadowWebView, and the WebViewClient callbacks are
 * called by hand on the shadow's client.
 */
package jp.co.melsadex.misdocardapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HomeWebPageTest {
    /**
     * URLs are built from the ownSiteUrl resource, so the tests follow whatever address that
     * resource holds.
     */
    private final String site = RuntimeEnvironment.getApplication().getString(R.string.ownSiteUrl);
    private final String opened = site + "site/topics/autumn.html";

    private HomeWebPage open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeWebPage.class).putExtra(HomeWebPage.openedUrlKey, opened);
        return Robolectric.buildActivity(HomeWebPage.class, intent).setup().get();
    }

    @Test
    public void keepsOwnSitePagesInsideAndOpensOthersInTheBrowser() {
        HomeWebPage page = open();
        WebView web = page.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        WebViewClient client = shadow.getWebViewClient();
        assertEquals(opened, shadow.getLastLoadedUrl());
        // With only the first page loaded, there is no history to go back to.
        assertFalse(page.findViewById(R.id.button_back).isEnabled());

        // A page under the page's own site stays in the web view and starts no activity.
        assertFalse(client.shouldOverrideUrlLoading(web, site + "site/topics/points.html"));
        assertNull(shadowOf(page).getNextStartedActivity());
        shadow.pushEntryToHistory(opened);
        shadow.pushEntryToHistory(site + "site/topics/points.html");
        // The back button is refreshed in doUpdateVisitedHistory, once the shadow history holds
        // two entries.
        client.doUpdateVisitedHistory(web, site + "site/topics/points.html", false);
        assertTrue(page.findViewById(R.id.button_back).isEnabled());

        // Any other host is overridden and sent out as an ACTION_VIEW intent with the URL as its
        // data.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.com/shops"));
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/shops", browser.getDataString());
    }

    @Test
    public void aFailedLoadShowsTheErrorPageAndDialogAndReloadTriesTheUrlAgain() {
        HomeWebPage page = open();
        WebView web = page.findViewById(R.id.web_view);
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", opened);
        shadowOf(Looper.getMainLooper()).idle();

        // The failed load replaces the page with a bundled error file and shows the connection
        // error dialog.
        assertEquals("file:///android_asset/html/web/statics/error.html", shadowOf(web).getLastLoadedUrl());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(page.getString(R.string.dialogConnectionError), message.getText().toString());

        // Reload loads the URL that failed, not the error page now on screen, and clears
        // loadFailed.
        page.findViewById(R.id.button_reload).performClick();
        assertEquals(opened, shadowOf(web).getLastLoadedUrl());
        assertFalse(page.loadFailed);
    }
}
