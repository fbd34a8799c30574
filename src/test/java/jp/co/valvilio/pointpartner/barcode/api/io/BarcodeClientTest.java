/*
 * Robolectric tests of BarcodeClient requests sent over a real Volley queue to BarcodeApiServer.
 * The client builds each request with its success and error listeners both set to one
 * AtomicReference. send() queues the request and waits, so the test receives either a parsed model
 * or an RPCSDKException. Assertions compare the answer with what the server recorded: issued
 * barcode numbers, the compatibility request body and subscriptions. The last test calls
 * RequestUtils.checkJsonError and parseNetworkError directly, without the queue.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.concurrent.atomic.AtomicReference;
import jp.co.valvilio.pointpartner.barcode.api.model.CompatibilityResponse;
import jp.co.valvilio.pointpartner.barcode.api.model.MailMagazineResponse;
import jp.co.valvilio.pointpartner.barcode.api.model.OTBNumberInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.BarcodeApiServer;

@RunWith(RobolectricTestRunner.class)
public class BarcodeClientTest {
    private RequestQueue queue;
    /**
     * Both listeners write here, so a success and an error are told apart only by the type the
     * test casts the answer to.
     */
    private final AtomicReference<Object> answer = new AtomicReference<>();

    @Before
    public void setUp() {
        BarcodeApiServer.start();
        // NoCache sends every request to the server, and BasicNetwork over HurlStack makes plain
        // HTTP connections.
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        // The queue starts its own dispatcher threads; tearDown stops them so they do not carry
        // over into the next test.
        queue.start();
    }

    @After
    public void tearDown() {
        queue.stop();
    }

    private static BarcodeClient client(String token, String appKey) {
        return BarcodeClient.builder().domain(BarcodeApiServer.DOMAIN).appId(BarcodeApiServer.APP_ID)
                .appKey(appKey).accessToken(token).appVersion(3).clientType("android").build();
    }

    private Object send(Request<?> request) throws InterruptedException {
        queue.add(request);
        long end = System.currentTimeMillis() + 20_000;
        // Polls for up to 20 seconds. Volley delivers responses through the main looper, so the
        // looper must be idled for the listener to run.
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no answer from the stand-in", answer.get());
        return answer.get();
    }

    @Test
    public void barcodeNumberIsIssued() throws Exception {
        BarcodeClient client = client(BarcodeApiServer.ACCESS_TOKEN, BarcodeApiServer.APP_KEY);
        OTBNumberInfo info = (OTBNumberInfo) send(client.getBarcodeNumber(answer::set, answer::set));
        // The returned barcode number must equal the last one the server issued for this access
        // token.
        java.util.List<String> issued = BarcodeApiServer.issued(BarcodeApiServer.ACCESS_TOKEN);
        assertEquals(issued.get(issued.size() - 1), info.getBarcodeNumber());
        assertEquals("0", info.getResultStatus().getValue());
        // The server decides whether points are usable, and the model carries that decision as 1
        // or 0.
        assertEquals(BarcodeApiServer.pointsUsable(BarcodeApiServer.ACCESS_TOKEN) ? 1 : 0, info.getPointsUsable());
        assertTrue(info.getRenewAfter().compareTo(info.getIssueAt()) > 0);
    }

    @Test
    public void compatibilitySendsThisDevice() throws Exception {
        BarcodeClient client = client(BarcodeApiServer.ACCESS_TOKEN, BarcodeApiServer.APP_KEY);
        CompatibilityResponse response = (CompatibilityResponse) send(
                client.getCompatibility(RuntimeEnvironment.getApplication(), answer::set, answer::set));
        assertEquals("0", response.getResultStatus());
        JsonObject sent = BarcodeApiServer.lastCompatibilityRequest();
        assertEquals(BarcodeApiServer.APP_ID, sent.get("appId").getAsString());
        assertEquals("android", sent.get("deviceType").getAsString());
        // The request body must report the device from Build and the display width as
        // Robolectric's metrics give it.
        assertEquals(Build.MODEL, sent.getAsJsonObject("deviceModelInfo").get("model").getAsString());
        assertEquals(Build.VERSION.SDK_INT, sent.getAsJsonObject("deviceOSInfo").get("sdk").getAsInt());
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, sent.getAsJsonObject("deviceDisplayInfo").get("widthpx").getAsInt());
    }

    @Test
    public void mailMagazineIsSubscribed() throws Exception {
        BarcodeClient client = client(BarcodeApiServer.ACCESS_TOKEN, BarcodeApiServer.APP_KEY);
        MailMagazineResponse response = (MailMagazineResponse) send(client.getMailMagazine(answer::set, answer::set));
        assertEquals("0", response.getResultStatus().getValue());
        assertTrue(response.getResultDetail().getValue().endsWith("subscribed"));
        // The subscribe call must leave "266" among the server's recorded subscriptions for this
        // token.
        assertTrue(BarcodeApiServer.subscriptions(BarcodeApiServer.ACCESS_TOKEN).contains("266"));
    }

    @Test
    public void errorAnswerReachesErrorListener() throws Exception {
        // HTTP error with "error"/"error_description": parsed in parseNetworkError.
        BarcodeClient badToken = client("at-expired", BarcodeApiServer.APP_KEY);
        RPCSDKException tokenError = (RPCSDKException) send(badToken.getMailMagazine(answer::set, answer::set));
        assertEquals("invalid_token", tokenError.getErrorCode());
        // The error keeps Volley's networkResponse, so the HTTP status 401 is still readable.
        assertEquals(401, tokenError.networkResponse.statusCode);

        // 200 whose "data" carries a failing result_code: parsed in parseResponse.
        answer.set(null);
        BarcodeClient badKey = client(BarcodeApiServer.ACCESS_TOKEN, "wrong-key");
        Request<?> request = badKey.getBarcodeNumber(answer::set, answer::set);
        RPCSDKException codeError = (RPCSDKException) send(request);
        assertEquals("E1001", codeError.getErrorCode());
        // The message is a fixed prefix followed by the result code, and getRequest returns the
        // very request that failed.
        assertEquals("PointAPI invalid result code: E1001", codeError.getMessage());
        assertSame(request, codeError.getRequest());
    }

    @Test
    public void otherShapesAreNoError() throws Exception {
        // These calls have no assertions: the test passes as long as none of these shapes throws.
        RequestUtils.checkJsonError(JsonParser.parseString("{\"error\":\"x\"}").getAsJsonObject());
        RequestUtils.checkJsonError(JsonParser.parseString("{\"data\":[{\"result_code\":\"0\"}]}").getAsJsonObject());
        RequestUtils.checkJsonError(JsonParser.parseString("{\"data\":{\"result_code\":\"9\"}}").getAsJsonObject());
        RequestUtils.checkJsonError(JsonParser.parseString("{\"data\":[]}").getAsJsonObject());

        // An error body that is not JSON leaves the network error as it is.
        BarcodeBaseRequest<?> request = (BarcodeBaseRequest<?>) client("t", "k").getBarcodeNumber(null, null);
        VolleyError error = new VolleyError(new NetworkResponse(502, "Bad gateway".getBytes(), false, 0, null));
        // A non-JSON body makes parseNetworkError return the same VolleyError instance, not a
        // wrapped one.
        assertSame(error, request.parseNetworkError(error));
    }
}
