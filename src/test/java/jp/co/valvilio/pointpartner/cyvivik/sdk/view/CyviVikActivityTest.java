/*
 * Robolectric tests of CyviVikActivity against CyviVikServer. The activity is started with the
 * extras a caller passes, fetches its config and token in the background, and loads pages into its
 * WebView. Tests follow that flow through the WebView shadow, the stored token, the header views
 * and the window brightness. They also drive the JavaScript bridge and the WebViewClient callbacks
 * by hand, and cover the offline, server-error and sorry-document paths. Waits poll the main
 * looper because the work finishes off the main thread.
 */
package jp.co.valvilio.pointpartner.cyvivik.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import cyvivik.coroutine.LoginCallback;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;
import jp.co.valvilio.pointpartner.cyvivik.sdk.R;
import jp.co.valvilio.pointpartner.cyvivik.sdk.data.local.AppDatabase;
import jp.co.valvilio.pointpartner.cyvivik.sdk.data.local.entity.TokenEntity;
import jp.co.valvilio.pointpartner.cyvivik.sdk.data.mapper.ConfigMapperKt;
import jp.co.valvilio.pointpartner.cyvivik.sdk.utils.WebAppInterface;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import stubs.CyviVikServer;

@RunWith(RobolectricTestRunner.class)
public class CyviVikActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CyviVikServer.start();
        // Sets the secure ANDROID_ID before any activity starts, so the device id the activity can
        // read is the same in every test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "install-1");
    }

    /** Started as the point-partner manager starts it: member, client id, app version, id and key. */
    private CyviVikActivity start(String member, boolean withClientId) {
        Intent intent = new Intent(app, CyviVikActivity.class).putExtra("CLIENT_UID", member)
                .putExtra("APP_VER", "3").putExtra("APP_ID", "misdo").putExtra("APP_KEY", "key-1");
        if (withClientId) {
            // CLIENT_ID is put as an int and only when asked for; the offline test relies on its
            // absence.
            intent.putExtra("CLIENT_ID", 7);
        }
        return Robolectric.buildActivity(CyviVikActivity.class, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 20 seconds but returns quietly on timeout, so each caller must assert
        // the result itself.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowWebView web(CyviVikActivity activity) {
        return shadowOf(activity.webView);
    }

    @Test
    public void fetchesConfigAndTokenLogsInAndShowsTheBarcodePageWithTheHeader() throws Exception {
        CyviVikActivity activity = start("member-1", true);
        // String.valueOf turns a null URL, before the first load, into "null", so startsWith does
        // not throw while waiting.
        waitFor(() -> String.valueOf(web(activity).getLastLoadedUrl()).startsWith(LoginCallback.PAGE_PREFIX));

        String url = web(activity).getLastLoadedUrl();
        // The loaded URL is the prefix followed by the page in Base64. Decoding the rest as UTF-8
        // yields the HTML, which must carry this member's barcode and greeting.
        String page = new String(Base64.decode(url.substring(LoginCallback.PAGE_PREFIX.length()), Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(page, page.contains(CyviVikServer.barcodeOf("member-1")));
        assertTrue(page, page.contains("Welcome, member-1"));
        // the token the server sent is kept encrypted by the keystore key
        TokenEntity stored = AppDatabase.Companion.invoke(app).tokenDAO().getTokenData();
        // The stored token differs from the view model's copy but decrypts back to it.
        assertNotEquals(activity.cyviVikViewModel.authToken, stored.getAuthToken());
        assertEquals(activity.cyviVikViewModel.authToken, ConfigMapperKt.decryptAuthToken(stored));

        // a login page brings its own bar; the barcode page shows the native header again
        WebViewClient client = web(activity).getWebViewClient();
        // Finishing a page that is not the barcode page hides the native header and switches the
        // title to the web-view message.
        client.onPageFinished(activity.webView, "https://login.account-service.example/sso/authorize");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.rlHeader).getVisibility());
        assertEquals(activity.getString(R.string.message_webView), activity.txtTitle.getText().toString());
        // Starting and finishing the barcode URL restores the header and the point icon, sets the
        // title, hides the progress bar and evaluates a script containing r_initialise_ccb.
        client.onPageStarted(activity.webView, url, null);
        client.onPageFinished(activity.webView, url);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlHeader).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivRPoint).getVisibility());
        assertEquals(activity.getString(R.string.text_title), activity.txtTitle.getText().toString());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertTrue(web(activity).getLastEvaluatedJavascript().contains("r_initialise_ccb"));
    }

    @Test
    public void bridgeEventsFromThePageReachTheActivityOnceTheBridgeIsInitialised() {
        CyviVikActivity activity = start("member-2", true);
        // The bridge is registered under the JavaScript name "Android" and is called here
        // directly, as a page would call it.
        WebAppInterface bridge = (WebAppInterface) web(activity).getJavascriptInterface("Android");

        // A brightness event before the bridge reports initialised must leave the brightness below
        // 1.
        bridge.messageToNative("{\"eventName\":\"r_brightness_max\",\"parameters\":{}}");
        assertNotEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);

        // After "r_ccb_initialised" with status "true", the same event sets full brightness, and
        // "r_close_action" finishes the activity.
        bridge.messageToNative("{\"eventName\":\"r_ccb_initialised\",\"parameters\":{\"status\":\"true\"}}");
        bridge.messageToNative("{\"eventName\":\"r_brightness_max\",\"parameters\":{}}");
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertFalse(activity.isFinishing());
        bridge.messageToNative("{\"eventName\":\"r_close_action\",\"parameters\":{}}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineShowsTheErrorPageAndServerErrorsTheMessageDialog() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the activity load the bundled error page instead of fetching
        // its config.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CyviVikActivity offline = start("member-3", true);
        waitFor(() -> web(offline).getLastLoadedUrl() != null);
        assertEquals("file:///android_asset/error.html", web(offline).getLastLoadedUrl());
        assertEquals(View.GONE, offline.progressBar.getVisibility());

        // The saved network info is put back so the starts that follow reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // the server refuses a config request without a member; a missing client id stops the token step
        for (String member : new String[] {"", "member-4"}) {
            CyviVikActivity activity = start(member, member.isEmpty());
            // The dialog appears only after background work, so the loop waits until the latest
            // dialog is showing.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // Both failures must end in the same server-error dialog, whose negative button
            // finishes the activity.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.message_server_error),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void aServerErrorOnTheBarcodePageShowsTheServersSorryDocument() throws Exception {
        CyviVikActivity activity = start("member-5", true);
        // The test waits until the view model has stored the sorry document before it simulates
        // the error.
        waitFor(() -> activity.cyviVikViewModel.getSorryDocumentFromSP() != null);

        // A new CyviVikWebViewClient on the same activity receives an HTTP 503 for a main-frame
        // request to the barcode host. It must load the stored sorry document into the WebView.
        new cyvivik.coroutine.CyviVikWebViewClient(activity).onReceivedHttpError(activity.webView,
                request("https://ptbarcode.points-service.example/point"),
                new WebResourceResponse("text/html", "utf-8", 503, "Unavailable", Collections.emptyMap(),
                        new ByteArrayInputStream(new byte[0])));
        assertTrue(web(activity).getLastLoadDataWithBaseURL().data.contains("under maintenance"));
    }

    /**
     * Builds a main-frame GET with no headers, no gesture and no redirect, enough for
     * onReceivedHttpError.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
