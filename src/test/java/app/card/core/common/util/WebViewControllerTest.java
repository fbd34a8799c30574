/*
 * Exercises the news page's web view controls: the back key, the back, forward and reload buttons,
 * and the error dialog. Each test starts from the state followLink builds by hand on the
 * ShadowWebView: two history entries and an onPageFinished call for the second one. The button
 * states the tests read are expected to have been refreshed by that onPageFinished call.
 */
package app.card.core.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import jp.co.melsadex.misdocardapps.AP201NewsPage;
import jp.co.melsadex.misdocardapps.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewControllerTest {

    /**
     * This address is only pushed into the shadow history and reported to the client; the tests
     * never fetch it.
     */
    private static final String LINK = "http://127.0.0.1:18081/company/news/n1.html";

    private AP201NewsPage page;
    private WebView webView;
    private ShadowWebView web;
    private String start;

    /** The news page after following one link, as the engine reports it (new history entry, page finished). */
    @Before
    public void followLink() {
        page = Robolectric.setupActivity(AP201NewsPage.class);
        webView = page.findViewById(R.id.webView);
        web = shadowOf(webView);
        // The URL the page loaded itself during setup, kept so the tests can check that going back
        // returns to it.
        start = web.getLastLoadedUrl();
        web.pushEntryToHistory(start);
        web.pushEntryToHistory(LINK);
        web.getWebViewClient().onPageFinished(webView, LINK);
    }

    @Test
    public void backKeyGoesBackInWebHistoryBeforeClosingThePage() {
        // The first back press is consumed by web history; only when there is nothing left to go
        // back to does a second press finish the activity.
        page.onBackPressed();
        assertEquals(start, webView.getUrl());
        assertFalse(page.isFinishing());

        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void buttonsFollowTheHistoryAndReload() {
        assertTrue(page.findViewById(R.id.backButton).isEnabled());
        assertFalse(page.findViewById(R.id.forwardButton).isEnabled());

        page.findViewById(R.id.backButton).performClick();
        assertEquals(start, webView.getUrl());
        // After going back, the buttons swap: back is disabled at the first entry and forward
        // becomes enabled.
        assertFalse(page.findViewById(R.id.backButton).isEnabled());
        assertTrue(page.findViewById(R.id.forwardButton).isEnabled());

        page.findViewById(R.id.forwardButton).performClick();
        assertEquals(LINK, webView.getUrl());
        assertFalse(page.findViewById(R.id.forwardButton).isEnabled());
        page.findViewById(R.id.reloadButton).performClick();
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void loadErrorTellsTheUserAndKeepsTheHistory() {
        WebViewClient client = web.getWebViewClient();
        // Simulates a refused connection for the followed page.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", LINK);

        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(page.getString(R.string.webConnectionError), dialog.getMessage().toString());
        // The shadow history is left intact, so going back is still possible after the message.
        assertTrue(webView.canGoBack());
    }
}
