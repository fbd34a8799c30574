/*
 * Stand-in for the settings part of the app's member API (loopback port 18081, the setting apiBaseUrl), working
 * on MemberServer's members, each found by its card number (the cardId the app stores): /member/notice answers the
 * member's notice flag (on until the member turns it off) and on POST with notice=true|false sets it;
 * /member/data answers the member's card number and nickname (never the password); POST /member/update stores
 * the nickname, birthday and sex sent, and the password when one is sent. A nickname over 16 characters or a
 * password that differs from retype is 400, a card it does not hold 404. Each change is printed.
 */
package stubs;

import org.json.JSONObject;

public final class MemberSettingsServer {
    private static MemberSettingsServer instance;

    public static synchronized MemberSettingsServer start() {
        if (instance == null) {
            MemberServer.start();
            instance = new MemberSettingsServer();
            StubServer.on(MemberServer.PORT).route("/member/notice", instance::notice)
                    .route("/member/data", instance::data).route("/member/update", instance::update);
        }
        return instance;
    }

    /** The notice flag of the member holding this card. */
    public static boolean notice(String cardId) {
        synchronized (MemberServer.class) {
            return MemberServer.byCard(cardId).optBoolean("notice", true);
        }
    }

    private StubServer.Response notice(StubServer.Request request) throws Exception {
        synchronized (MemberServer.class) {
            JSONObject member = MemberServer.byCard(request.param("cardId"));
            if (member == null) {
                return StubServer.Response.json(404, "{\"error\":\"no such card\"}");
            }
            if (request.method.equals("POST")) {
                String notice = request.param("notice");
                if (!"true".equals(notice) && !"false".equals(notice)) {
                    return StubServer.Response.json(400, "{\"error\":\"notice must be true or false\"}");
                }
                member.put("notice", Boolean.parseBoolean(notice));
                System.out.println("[member stand-in] card " + request.param("cardId") + ": notices " + (member.getBoolean("notice") ? "on" : "off"));
            }
            return StubServer.Response.json(200, new JSONObject().put("notice", member.optBoolean("notice", true)).toString());
        }
    }

    private StubServer.Response data(StubServer.Request request) throws Exception {
        synchronized (MemberServer.class) {
            JSONObject member = MemberServer.byCard(request.param("cardId"));
            if (member == null) {
                return StubServer.Response.json(404, "{\"error\":\"no such card\"}");
            }
            return StubServer.Response.json(200, new JSONObject().put("memberCardId", member.optString("memberCardId"))
                    .put("name", member.optString("name")).toString());
        }
    }

    private StubServer.Response update(StubServer.Request request) throws Exception {
        synchronized (MemberServer.class) {
            JSONObject member = MemberServer.byCard(request.param("cardId"));
            String name = request.param("name") == null ? "" : request.param("name");
            String password = request.param("password") == null ? "" : request.param("password");
            if (member == null) {
                return StubServer.Response.json(404, "{\"error\":\"no such card\"}");
            }
            if (name.length() > 16 || !password.equals(request.param("retype"))) {
                return StubServer.Response.json(400, "{\"error\":\"invalid nickname or password\"}");
            }
            member.put("name", name).put("birthday", request.param("birthday")).put("sex", request.param("sex"));
            if (!password.isEmpty()) {
                member.put("password", password);
            }
            System.out.println("[member stand-in] card " + request.param("cardId") + ": nickname " + name
                    + (password.isEmpty() ? "" : ", password changed"));
            return StubServer.Response.json(200, "{\"result\":\"updated\"}");
        }
    }
}
