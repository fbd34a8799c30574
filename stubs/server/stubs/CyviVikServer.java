/*
 * Stand-in for the web-barcode (CyviVik) server on 127.0.0.1:18086. It issues a device id per app installation
 * (config), an auth token per member and device, sent AES-encrypted with the key the app derives from its app key
 * and installation id (token), answers a login with that member's barcode page, holding a fresh one-time barcode
 * number (login), and serves the sorry and error documents. Requests it cannot honour get 400 or 401.
 * It also installs the AndroidKeyStore stand-in, which the screen needs and this host lacks.
 */
package stubs;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CyviVikServer {
    public static final int PORT = 18086;
    private static final String BASE = "http://127.0.0.1:" + PORT + "/point-partner/ptbarcode/";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static CyviVikServer instance;

    /** installation id -> device id issued for it */
    private final Map<String, String> devices = new ConcurrentHashMap<>();
    /** auth token -> "device id|member" it was issued to */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** member -> the one-time barcode number of the last login */
    private final Map<String, String> barcodes = new ConcurrentHashMap<>();

    public static synchronized CyviVikServer start() {
        AndroidKeyStoreStandIn.install();
        if (instance == null) {
            CyviVikServer server = new CyviVikServer();
            StubServer.on(PORT)
                    .route("/point-partner/ptbarcode/config", server::config)
                    .route("/point-partner/ptbarcode/token", server::token)
                    .route("/point-partner/ptbarcode/login", server::login)
                    .route("/point-partner/ptbarcode/sorry", request -> StubServer.Response.html(200, page("Sorry",
                            "<p>The barcode service is under maintenance. Please try again later.</p>")))
                    .route("/point-partner/ptbarcode/error", request -> StubServer.Response.html(200, page("Error",
                            "<p>The barcode could not be shown. Please check your connection.</p>")));
            instance = server;
        }
        return instance;
    }

    /** The one-time barcode number last shown to this member, or null. */
    public static String barcodeOf(String member) {
        return instance == null ? null : instance.barcodes.get(member);
    }

    private StubServer.Response config(StubServer.Request request) {
        if (blank(request, "app_id", "app_key", "client_user_id", "client_app_installation_id", "timestamp")) {
            return error(400);
        }
        String device = devices.computeIfAbsent(request.param("client_app_installation_id"), id -> "dev-" + UUID.randomUUID());
        return StubServer.Response.json(200, "{\"data\":{\"skipSorryPage\":[],\"initial_url\":\"" + BASE + "login/\",\"token_url\":\""
                + BASE + "token/\",\"device_id\":\"" + device + "\"},\"result\":\"success\"}");
    }

    private StubServer.Response token(StubServer.Request request) throws Exception {
        String installation = request.param("client_app_installation_id");
        String device = request.headers.get("device_id");
        if (blank(request, "app_id", "app_key", "client_user_id", "timestamp") || installation == null || device == null
                || !device.equals(devices.get(installation))) {
            return error(401);
        }
        String owner = device + "|" + request.param("client_user_id");
        String token = request.headers.getOrDefault("authorization", "");
        if (!owner.equals(tokens.get(token))) {
            token = UUID.randomUUID().toString();
            tokens.put(token, owner);
        }
        return StubServer.Response.json(200, "{\"data\":{\"authorization\":\"" + encrypt(token, request.param("app_key"), installation)
                + "\"},\"result\":\"success\"}");
    }

    private StubServer.Response login(StubServer.Request request) {
        String member = request.param("client_user_id");
        String owner = request.headers.get("device_id") + "|" + member;
        if (blank(request, "app_id", "app_key", "client_id") || !owner.equals(tokens.get(request.headers.getOrDefault("authorization", "")))) {
            return error(401);
        }
        StringBuilder number = new StringBuilder();
        for (int i = 0; i < 13; i++) {
            number.append(RANDOM.nextInt(10));
        }
        barcodes.put(member, number.toString());
        return StubServer.Response.html(200, page("Point card",
                "<p>" + ("1".equals(request.param("is_first_time")) ? "Welcome" : "Welcome back") + ", " + member + "</p>"
                        + "<p id=\"barcode\">" + number + "</p>"
                        + "<button onclick=\"send('r_brightness_toggle')\">Brightness</button>"
                        + "<button onclick=\"send('r_close_action')\">Close</button>"
                        + "<script>function send(name,status){Android.messageToNative(JSON.stringify({eventName:name,parameters:{status:status}}));}"
                        + "function messageToWeb(m){if(m.eventName==='r_initialise_ccb'){send('r_ccb_initialised','true');}}</script>"));
    }

    /** AES/CBC/PKCS5 with key and IV from SHA-256 over the app key and the installation id, Base64 without padding. */
    private static String encrypt(String text, String appKey, String installation) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(appKey.getBytes(StandardCharsets.UTF_8));
        byte[] keyIv = digest.digest(installation.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(keyIv, 0, 16), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(keyIv, 16, 32)));
        return Base64.getEncoder().withoutPadding().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static boolean blank(StubServer.Request request, String... names) {
        for (String name : names) {
            String value = request.param(name);
            if (value == null || value.isBlank()) {
                return true;
            }
        }
        return false;
    }

    private static StubServer.Response error(int status) {
        return StubServer.Response.json(status, "{\"result\":\"error\"}");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }
}
