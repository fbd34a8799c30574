/*
 * A single test walks through the generic web view activity. It loads the intent's data URL and
 * shows the TITLE extra in the action bar. Its progress view hides at 100 percent and reappears at
 * lower progress. An error swaps the error view in for the WebView, and the refresh button swaps
 * them back and reloads once. The REDIRECT_URL extra is a path: a navigation ending in it finishes
 * the activity with RESULT_OK, while any other navigation is left to the WebView.
 */
package jp.co.valvilio.pointpartner.partnersdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;
import jp.co.valvilio.pointpartner.partnersdk.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class RPCWebViewActivityTest {
    @Test
    public void loadsShowsProgressAndErrorWithRetryAndEndsOkOnRedirect() {
        String url = "http://127.0.0.1:18083/pointcard/setup";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RPCWebViewActivity.class).setData(Uri.parse(url))
                .putExtra("rpcsdk.intent.extra.TITLE", "Setup").putExtra("rpcsdk.intent.extra.REDIRECT_URL", "/setup/done");
        RPCWebViewActivity activity = Robolectric.buildActivity(RPCWebViewActivity.class, intent).setup().get();
        WebView webView = activity.webView;
        ShadowWebView web = shadowOf(webView);
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals("Setup", activity.getSupportActionBar().getTitle());

        web.getWebChromeClient().onProgressChanged(webView, 100);
        // Advances the main looper clock by two seconds before checking, so a delayed hide has had
        // time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, activity.progressView.getVisibility());
        web.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, activity.progressView.getVisibility());

        // An error reported for the loaded URL swaps the views.
        web.getWebViewClient().onReceivedError(webView, -2, "host lookup", url);
        assertEquals(View.VISIBLE, activity.errorView.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        // Refresh restores the WebView and triggers exactly one reload.
        activity.findViewById(R.id.rpcsdk_btn_webview_refresh).performClick();
        assertEquals(View.GONE, activity.errorView.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(1, web.getReloadInvocations());

        // A URL that does not match returns false, so the WebView loads it and the activity stays
        // open.
        assertEquals(false, web.getWebViewClient().shouldOverrideUrlLoading(webView, url + "/step2"));
        assertTrue(!activity.isFinishing());
        web.getWebViewClient().shouldOverrideUrlLoading(webView, url + "/done");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
