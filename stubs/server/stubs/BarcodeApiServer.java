/*
 * Stand-in for the point-partner barcode REST server (BarcodeClient's domain): one-time barcode numbers,
 * the device compatibility check and the mail-magazine subscription, on 127.0.0.1:18085. It knows one app
 * (id and key) and one member's access token with whether the member's points may be used; it issues numbers,
 * judges the device it is sent (and keeps the last request for it), stores subscriptions, and answers errors in the two shapes RequestUtils reads ("error"/"error_description", or a
 * "data" array whose result_code is not "0").
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BarcodeApiServer {
    public static final int PORT = 18085;
    public static final String DOMAIN = "http://127.0.0.1:" + PORT + "/";
    public static final String APP_ID = "misdo-card";
    public static final String APP_KEY = "mk-5a7e21";
    public static final String ACCESS_TOKEN = "at-member-1001";
    /** The magazines and their subscription plans that can be subscribed to. */
    private static final Map<String, String> MAGAZINES = Map.of("266", "10197");
    private static final int MIN_SDK = 21;
    private static final String PREFIX = "/engine/api/PointPartner/";

    private static BarcodeApiServer instance;
    private final Map<String, String> members = new HashMap<>();
    private final Map<String, List<String>> issued = new HashMap<>();
    private final Map<String, Set<String>> subscriptions = new HashMap<>();
    /** Whether each member's points may be used at the till. */
    private final Map<String, Boolean> pointsUsable = new HashMap<>();
    private JsonObject lastCompatibilityRequest;
    private long sequence;

    private BarcodeApiServer() {
        members.put(ACCESS_TOKEN, "1001");
        pointsUsable.put("1001", true);
    }

    public static synchronized BarcodeApiServer start() {
        if (instance == null) {
            instance = new BarcodeApiServer();
            StubServer.on(PORT)
                    .route(PREFIX + "OneTimeBarcode/", instance::barcode)
                    .route(PREFIX + "CompatibilityCheck/", instance::compatibility)
                    .route(PREFIX + "MailMagazinePermission/", instance::mailMagazine);
        }
        return instance;
    }

    /** The numbers issued to the member of this token, oldest first. */
    public static synchronized List<String> issued(String token) {
        return new ArrayList<>(start().issued.getOrDefault(start().members.get(token), List.of()));
    }

    /** Whether the points of the member of this token may be used. */
    public static synchronized boolean pointsUsable(String token) {
        return start().pointsUsable.getOrDefault(start().members.get(token), false);
    }

    /** The body of the last compatibility check it was sent: the app and its device. */
    public static synchronized JsonObject lastCompatibilityRequest() {
        return start().lastCompatibilityRequest;
    }

    /** The magazine ids the member of this token is subscribed to. */
    public static synchronized Set<String> subscriptions(String token) {
        return new LinkedHashSet<>(start().subscriptions.getOrDefault(start().members.get(token), Set.of()));
    }

    private synchronized StubServer.Response barcode(StubServer.Request request) {
        String member = member(request);
        if (member == null) {
            return invalidToken();
        }
        if (!APP_KEY.equals(request.param("app-key")) || !APP_ID.equals(request.param("app-id"))) {
            return resultCode("E1001", "unknown app-id or app-key");
        }
        OffsetDateTime now = OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        try {
            OffsetDateTime clock = OffsetDateTime.parse(String.valueOf(request.param("client-clock")));
            if (Duration.between(clock, now).abs().toMinutes() > 10) {
                return resultCode("E1002", "client clock is off by more than 10 minutes");
            }
        } catch (DateTimeParseException e) {
            return resultCode("E1002", "client-clock missing or not ISO 8601");
        }
        String body = String.format("%015d", 970000000000000L + ++sequence);
        String number = body + luhn(body);
        issued.computeIfAbsent(member, m -> new ArrayList<>()).add(number);
        JsonObject json = results("0", "OK");
        json.addProperty("barcode_no", number);
        json.addProperty("issue_at", now.toString());
        json.addProperty("should_renew_after", now.plusMinutes(5).toString());
        json.addProperty("is_point_usable", pointsUsable.getOrDefault(member, false) ? 1 : 0);
        return StubServer.Response.json(200, json.toString());
    }

    private synchronized StubServer.Response compatibility(StubServer.Request request) {
        if (member(request) == null) {
            return invalidToken();
        }
        JsonObject app = JsonParser.parseString(request.body).getAsJsonObject();
        lastCompatibilityRequest = app;
        if (!APP_ID.equals(text(app, "appId")) || !APP_KEY.equals(text(app, "appKey"))) {
            return invalidRequest("unknown appId or appKey");
        }
        if (!"android".equals(text(app, "deviceType"))) {
            return invalidRequest("deviceType must be android");
        }
        JsonObject model = object(app, "deviceModelInfo");
        JsonObject os = object(app, "deviceOSInfo");
        JsonObject display = object(app, "deviceDisplayInfo");
        if (model == null || text(model, "model") == null || os == null || !os.has("sdk") || display == null) {
            return invalidRequest("deviceModelInfo.model, deviceOSInfo.sdk and deviceDisplayInfo are required");
        }
        int width = display.get("widthpx").getAsInt();
        int height = display.get("heightpx").getAsInt();
        float xdpi = display.get("xdpi").getAsFloat();
        if (width <= 0 || height <= 0 || xdpi <= 0) {
            return invalidRequest("deviceDisplayInfo must give the screen size and xdpi");
        }
        JsonObject json = new JsonObject();
        json.addProperty("result_status", "0");
        json.addProperty("result_detail", "OK");
        int sdk = os.get("sdk").getAsInt();
        json.add("portrait", verdict(sdk, Math.min(width, height) / xdpi));
        json.add("landscape", verdict(sdk, Math.max(width, height) / xdpi));
        return StubServer.Response.json(200, json.toString());
    }

    /**
     * 2: the barcode fits at full size; 1: it is shown reduced; 0: not supported. The screen's width in that
     * orientation, in inches, decides how the barcode is shown.
     */
    private static JsonArray verdict(int sdk, float inches) {
        JsonObject detail = new JsonObject();
        if (sdk < MIN_SDK) {
            detail.addProperty("compatible", "0");
            detail.addProperty("message", "Android 5.0 or later is needed");
        } else if (inches >= 2.0f) {
            detail.addProperty("compatible", "2");
            detail.add("message", null);
        } else if (inches >= 1.5f) {
            detail.addProperty("compatible", "1");
            detail.addProperty("message", "The barcode is shown reduced on this screen");
        } else {
            detail.addProperty("compatible", "0");
            detail.addProperty("message", "The screen is too narrow for the barcode");
        }
        JsonArray list = new JsonArray();
        list.add(detail);
        return list;
    }

    private synchronized StubServer.Response mailMagazine(StubServer.Request request) {
        String member = member(request);
        if (member == null) {
            return invalidToken();
        }
        String list = request.param("mail_magazine_info_list");
        if (list == null) {
            return invalidRequest("mail_magazine_info_list is required");
        }
        Matcher m = Pattern.compile("<subscribe><magazine_id>(\\d+)</magazine_id><subscription_id>(\\d+)"
                + "</subscription_id></subscribe>").matcher(list);
        Set<String> wanted = new LinkedHashSet<>();
        while (m.find()) {
            if (!m.group(2).equals(MAGAZINES.get(m.group(1)))) {
                return resultCode("E3001", "no magazine " + m.group(1) + " with subscription " + m.group(2));
            }
            wanted.add(m.group(1));
        }
        if (wanted.isEmpty()) {
            return invalidRequest("mail_magazine_info_list names no magazine");
        }
        Set<String> held = subscriptions.computeIfAbsent(member, k -> new LinkedHashSet<>());
        boolean added = held.addAll(wanted);
        return StubServer.Response.json(200, results("0", added ? "subscribed" : "already subscribed").toString());
    }

    /** The member whose token the Authorization header carries ("OAuth2 token"), or null. */
    private String member(StubServer.Request request) {
        String auth = request.headers.get("authorization");
        return auth != null && auth.startsWith("OAuth2 ") ? members.get(auth.substring(7)) : null;
    }

    private static JsonObject results(String status, String detail) {
        JsonObject json = new JsonObject();
        json.add("result_status", value(status));
        json.add("result_detail", value(detail));
        return json;
    }

    private static JsonObject value(String value) {
        JsonObject json = new JsonObject();
        json.addProperty("value", value);
        return json;
    }

    private static StubServer.Response invalidToken() {
        return error(401, "invalid_token", "The access token is missing, unknown or expired");
    }

    private static StubServer.Response invalidRequest(String description) {
        return error(400, "invalid_request", description);
    }

    private static StubServer.Response error(int status, String code, String description) {
        JsonObject json = new JsonObject();
        json.addProperty("error", code);
        json.addProperty("error_description", description);
        return StubServer.Response.json(status, json.toString());
    }

    /** A pseudo-successful answer whose "data" array carries a failing result code. */
    private static StubServer.Response resultCode(String code, String message) {
        JsonObject entry = new JsonObject();
        entry.addProperty("result_code", code);
        entry.addProperty("message", message);
        JsonArray data = new JsonArray();
        data.add(entry);
        JsonObject json = new JsonObject();
        json.add("data", data);
        return StubServer.Response.json(200, json.toString());
    }

    private static String text(JsonObject json, String name) {
        JsonElement e = json.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject object(JsonObject json, String name) {
        JsonElement e = json.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static int luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 0) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return (10 - sum % 10) % 10;
    }
}
