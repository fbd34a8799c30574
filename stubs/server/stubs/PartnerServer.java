/*
 * Stand-in for the point partner SDK's server on 127.0.0.1:18083 (setting rpcsdk_server_url): the terms and point
 * card setup pages, the client config, the sign-in behind the login screen stand-in, point card code registration
 * and the SMS authentication check. It holds the sign-in accounts, the one-time codes it issued, the point cards
 * it registered, whether SMS authentication is required and the state of the SMS authentication service. It knows
 * one client, the app's pair (its settings appClientId and appClientKey), and refuses any other with 401.
 */
package stubs;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class PartnerServer {
    public static final int PORT = 18083;
    public static final String USER = "pointuser";
    public static final String PASSWORD = "pass1234";
    /** The app's client id and key (res/values/strings_home.xml, appClientId and appClientKey). */
    public static final String CLIENT_ID = "3001";
    public static final String CLIENT_KEY = "home-app-key";
    static final String TERMS_DONE = "https://points.example/card/sp/inc/app_sdk/tnc/comple";

    private static final Map<String, String> ACCOUNTS = Map.of(USER, PASSWORD);
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> CARDS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_CARD = new AtomicLong(9800_0000_0000_0001L);

    /** Whether the config tells clients that SMS authentication is required. */
    public static volatile boolean smsAuthRequired = true;
    /** The SMS authentication service: "UP", "MAINTENANCE" or "DOWN" (answers 503). */
    public static volatile String smsAuthState = "UP";

    private static PartnerServer instance;

    public static synchronized PartnerServer start() {
        if (instance == null) {
            StubServer.on(PORT)
                    .route("/terms", request -> StubServer.Response.html(200, page("Terms of use",
                            "<p>Point card terms of use" + ("1".equals(request.param("test")) ? " (test)" : "") + ".</p>"
                                    + "<a href=\"" + TERMS_DONE + "?mail_maga=1\">Agree and get news mail</a><br>"
                                    + "<a href=\"" + TERMS_DONE + "?mail_maga=0\">Agree</a>")))
                    .route("/pointcard/setup", request -> StubServer.Response.html(200,
                            request.path.endsWith("/done") ? page("Point card", "<p>Your application is done.</p>")
                                    : page("Get a point card", "<a href=\"/pointcard/setup/done\">Apply</a>")))
                    .route("/config", request -> client(request) ? StubServer.Response.json(200,
                            "{\"sms_auth_required\":" + smsAuthRequired + "}") : error(401, "unknown_client"))
                    .route("/login", PartnerServer::login)
                    .route("/pointcard/register", PartnerServer::register)
                    .route("/smsauth/check", PartnerServer::check);
            instance = new PartnerServer();
        }
        return instance;
    }

    /** The point card registered for this account, or null. */
    public static String cardOf(String accountId) {
        return CARDS.get(accountId);
    }

    private static StubServer.Response login(StubServer.Request request) {
        String user = request.param("user");
        if (user == null || !java.util.Objects.equals(ACCOUNTS.get(user), request.param("password"))) {
            return error(401, "invalid_credentials");
        }
        String code = UUID.randomUUID().toString();
        CODES.put(code, user);
        return StubServer.Response.json(200, "{\"code\":\"" + code + "\"}");
    }

    private static StubServer.Response register(StubServer.Request request) {
        if (!client(request)) {
            return error(401, "unknown_client");
        }
        String user = request.param("code") == null ? null : CODES.remove(request.param("code"));
        if (user == null) {
            return error(400, "invalid_code");
        }
        String accountId = "acc-" + user;
        CARDS.computeIfAbsent(accountId, id -> String.valueOf(NEXT_CARD.getAndIncrement()));
        return StubServer.Response.json(200, "{\"account_id\":\"" + accountId + "\",\"card_number\":\"" + CARDS.get(accountId) + "\"}");
    }

    private static StubServer.Response check(StubServer.Request request) {
        if ("DOWN".equals(smsAuthState)) {
            return error(503, "service_unavailable");
        }
        String status = "MAINTENANCE".equals(smsAuthState) ? "MAINTENANCE"
                : CARDS.containsKey(String.valueOf(request.param("account_id"))) ? "SUCCESS" : "NOT_REGISTERED";
        return StubServer.Response.json(200, "{\"status\":\"" + status + "\",\"account_id\":\"" + request.param("account_id") + "\"}");
    }

    private static boolean client(StubServer.Request request) {
        return CLIENT_ID.equals(request.param("client_id")) && CLIENT_KEY.equals(request.param("client_key"));
    }

    private static StubServer.Response error(int status, String error) {
        return StubServer.Response.json(status, "{\"error\":\"" + error + "\"}");
    }

    private static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }
}
