/*
 * Stand-in for the messaging SDK's server (push token registration and event tracking), on loopback port 18082
 * (production paths, and the same under /sandbox/). It keeps the registrations and events it receives: a token
 * registered again keeps its user id, and each answer is counted from what it holds.
 */
package stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public final class MessagingServer {
    public static final int PORT = 18082;
    private static MessagingServer instance;

    /** Registrations by environment, app id and token. */
    private final Map<String, JSONObject> registrations = new LinkedHashMap<>();
    private final List<JSONObject> events = new ArrayList<>();

    public static synchronized MessagingServer start() {
        if (instance == null) {
            instance = new MessagingServer();
            StubServer.on(PORT).route("/", instance::handle);
        }
        return instance;
    }

    /** The registration of this token (any app, any environment), or null. */
    public static synchronized JSONObject registration(String token) {
        for (JSONObject registration : start().registrations.values()) {
            if (token.equals(registration.optString("registration_id"))) {
                return registration;
            }
        }
        return null;
    }

    /** The events received so far, oldest first. */
    public static synchronized List<JSONObject> events() {
        return new ArrayList<>(start().events);
    }

    private StubServer.Response handle(StubServer.Request request) throws Exception {
        boolean sandbox = request.path.startsWith("/sandbox/");
        String path = sandbox ? request.path.substring("/sandbox".length()) : request.path;
        if (!"POST".equals(request.method)) {
            return StubServer.Response.json(405, "{\"error\":\"POST only\"}");
        }
        JSONObject body = new JSONObject(request.body);
        String appId = body.optString("app_id");
        if (appId.isEmpty()) {
            return StubServer.Response.json(400, "{\"error\":\"app_id missing\"}");
        }
        body.put("sandbox", sandbox);
        synchronized (MessagingServer.class) {
            if (path.equals("/v1/registrations")) {
                String token = body.optString("registration_id");
                if (token.isEmpty()) {
                    return StubServer.Response.json(400, "{\"error\":\"registration_id missing\"}");
                }
                String key = sandbox + "|" + appId + "|" + token;
                JSONObject known = registrations.get(key);
                body.put("user_id", known != null ? known.getString("user_id") : "user-" + (registrations.size() + 1));
                registrations.put(key, body);
                return StubServer.Response.json(200, new JSONObject().put("user_id", body.get("user_id")).put("registration_id", token).toString());
            }
            if (path.equals("/v1/events")) {
                if (body.optString("type").isEmpty()) {
                    return StubServer.Response.json(400, "{\"error\":\"type missing\"}");
                }
                events.add(body);
                int count = 0;
                for (JSONObject event : events) {
                    count += event.optString("registration_id").equals(body.optString("registration_id")) ? 1 : 0;
                }
                return StubServer.Response.json(200, new JSONObject().put("events", count).toString());
            }
        }
        return StubServer.Response.json(404, "{\"error\":\"no such path\"}");
    }
}
