/*
 * Stand-in for the SMS authentication server (a sign-in service) that the SMS SDK calls at the setting
 * rpcsdk_sms_auth_base_url (loopback port 18084). Sending an SMS issues a PIN that it keeps per phone number;
 * the PIN "arrives" as a printed SMS line and through pinFor/lastPin (tests; the start types it with
 * --type=sms_auth_pin_input={SmsAuthServer.lastPin}). It verifies PINs and answers the error statuses the SDK
 * handles: bad number, wrong PIN, too many attempts, expired PIN, request ongoing, already authenticated, and
 * the switches for SMS authentication off and maintenance.
 */
package stubs;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class SmsAuthServer {
    public static final int PORT = 18084;
    static final long PIN_LIFETIME_MS = 5 * 60 * 1000;
    static final int MAX_ATTEMPTS = 3;

    private static final class Pending {
        final String pin;
        final long issuedAt = System.currentTimeMillis();
        int attempts;

        Pending(String pin) {
            this.pin = pin;
        }
    }

    private static SmsAuthServer server;
    private static final Map<String, Pending> PENDING = new ConcurrentHashMap<>();
    private static final Set<String> VERIFIED = ConcurrentHashMap.newKeySet();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile boolean maintenance;
    private static volatile boolean authOff;
    private static volatile String lastPin;

    public static synchronized SmsAuthServer start() {
        if (server == null) {
            server = new SmsAuthServer();
            StubServer.on(PORT)
                    .route("/sms/", SmsAuthServer::handle)
                    .route("/service", request -> StubServer.Response.html(200,
                            "<html><body><h1>SMS authentication</h1><p>" + VERIFIED.size() + " numbers verified</p></body></html>"));
        }
        return server;
    }

    /** The PIN last sent to this number, as its phone received it (null when none is pending). */
    public static String pinFor(String phoneNumber) {
        Pending pending = PENDING.get(phoneNumber);
        return pending == null ? null : pending.pin;
    }

    public static String lastPin() {
        return lastPin;
    }

    public static boolean isVerified(String phoneNumber) {
        return VERIFIED.contains(phoneNumber);
    }

    public static void setMaintenance(boolean on) {
        maintenance = on;
    }

    public static void setAuthOff(boolean off) {
        authOff = off;
    }

    private static StubServer.Response status(int code, String status) {
        return StubServer.Response.json(code, "{\"status\":\"" + status + "\"}");
    }

    private static StubServer.Response handle(StubServer.Request request) {
        if (maintenance) {
            return status(503, "MAINTENANCE");
        }
        if (authOff) {
            return status(403, "AUTH_OFF");
        }
        String phone = request.param("phone_number");
        switch (request.path) {
            case "/sms/send":
                return send(phone, false);
            case "/sms/resend":
                return send(phone, true);
            case "/sms/verify":
                return verify(phone, request.param("pin"));
            default:
                return status(404, "NOT_FOUND");
        }
    }

    private static boolean expired(Pending pending) {
        return System.currentTimeMillis() - pending.issuedAt > PIN_LIFETIME_MS;
    }

    private static synchronized StubServer.Response send(String phone, boolean resend) {
        if (phone == null || !phone.matches("0\\d{10}")) {
            return status(400, "INVALID_PHONE_NUMBER");
        }
        if (VERIFIED.contains(phone)) {
            return status(409, "ALREADY_AUTHENTICATED");
        }
        Pending pending = PENDING.get(phone);
        if (!resend && pending != null && !expired(pending)) {
            return status(409, "REQUEST_ONGOING");
        }
        pending = new Pending(String.format("%06d", RANDOM.nextInt(1_000_000)));
        PENDING.put(phone, pending);
        lastPin = pending.pin;
        System.out.println("[SMS to " + phone + "] Your PIN is " + pending.pin);
        return status(200, "SUCCESS");
    }

    private static synchronized StubServer.Response verify(String phone, String pin) {
        if (phone != null && VERIFIED.contains(phone)) {
            return status(409, "ALREADY_AUTHENTICATED");
        }
        Pending pending = phone == null ? null : PENDING.get(phone);
        if (pending == null) {
            return status(400, "NO_REQUEST");
        }
        if (expired(pending)) {
            PENDING.remove(phone);
            return status(410, "PIN_EXPIRED");
        }
        if (!pending.pin.equals(pin)) {
            if (++pending.attempts >= MAX_ATTEMPTS) {
                PENDING.remove(phone);
                return status(429, "TOO_MANY_ATTEMPTS");
            }
            return status(400, "INVALID_PIN");
        }
        PENDING.remove(phone);
        VERIFIED.add(phone);
        return status(200, "AUTHENTICATED");
    }
}
